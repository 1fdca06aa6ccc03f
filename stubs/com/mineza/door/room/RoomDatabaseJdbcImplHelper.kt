// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door.room

import com.mineza.door.log.DoorLogger
import javax.sql.DataSource

class RoomDatabaseJdbcImplHelper(
    val dataSource: DataSource,
    val db: RoomDatabase,
    val dbUrl: String,
    val dbName: String,
    val logger: DoorLogger,
    val allTables: List<String>,
    val invalidationTracker: InvalidationTracker,
    val dbType: Int,
) {
    /** Closes the data source when it can be closed, as a connection pool can. */
    fun close() {
        (dataSource as? AutoCloseable)?.close()
    }
}
