// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door.room

interface RoomJdbcImpl {
    val jdbcImplHelper: RoomDatabaseJdbcImplHelper
}
