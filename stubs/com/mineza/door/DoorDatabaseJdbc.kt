// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door

import com.mineza.door.room.RoomDatabase
import com.mineza.door.util.NodeIdAuthCache
import javax.sql.DataSource

interface DoorDatabaseJdbc {
    /** The database that this one wraps, or null for a root database. */
    val doorJdbcSourceDatabase: RoomDatabase?
    val dataSource: DataSource
    val dbName: String
    /** Statement timeout in seconds. */
    val jdbcQueryTimeout: Int
    val realNodeIdAuthCache: NodeIdAuthCache
    val realPrimaryKeyManager: DoorPrimaryKeyManager
    val dbVersion: Int

    /** The statements that create the schema on a fresh database. */
    fun createAllTables(): List<String>
}
