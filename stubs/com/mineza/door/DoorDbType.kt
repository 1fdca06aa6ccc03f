// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door

object DoorDbType {
    const val SQLITE = 1
    const val POSTGRES = 2
}
