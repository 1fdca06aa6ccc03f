// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door.ext

import com.mineza.door.DoorDatabaseJdbc
import com.mineza.door.DoorDatabaseMetadata
import com.mineza.door.room.RoomDatabase
import com.mineza.door.util.NodeIdAuthCache
import java.util.LinkedList
import kotlin.reflect.KClass

/** Follows doorJdbcSourceDatabase up to the database that wraps no other. */
fun RoomDatabase.getRootDatabase(): RoomDatabase =
    (this as DoorDatabaseJdbc).doorJdbcSourceDatabase?.getRootDatabase() ?: this

fun getNodeIdAuthCache(db: RoomDatabase): NodeIdAuthCache = (db as DoorDatabaseJdbc).realNodeIdAuthCache

/** The generated metadata of this database class, or of the nearest superclass that has it. */
fun KClass<*>.doorDatabaseMetadata(): DoorDatabaseMetadata {
    var dbClass: Class<*>? = java
    while(dbClass != null) {
        val metadataClass = runCatching { Class.forName(dbClass.name + "_DoorMetadata") }.getOrNull()
        if(metadataClass != null)
            return metadataClass.getField("INSTANCE").get(null) as DoorDatabaseMetadata
        dbClass = dbClass.superclass
    }
    throw IllegalArgumentException("No generated metadata for $this")
}

/** Runs the statements as one JDBC batch on a connection from the database's dataSource. */
fun RoomDatabase.execSqlBatch(vararg sqlStatements: String) {
    val db = this as DoorDatabaseJdbc
    db.dataSource.connection.use { connection ->
        connection.createStatement().use { statement ->
            statement.queryTimeout = db.jdbcQueryTimeout
            sqlStatements.forEach { statement.addBatch(it) }
            statement.executeBatch()
        }
    }
}

fun <T> mutableLinkedListOf(): MutableList<T> = LinkedList()
