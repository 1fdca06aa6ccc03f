package com.mineza.libcache.db

import com.mineza.door.DoorDbType
import com.mineza.door.ext.execSqlBatch
import com.mineza.door.log.DoorLogger
import org.sqlite.SQLiteDataSource

/** Opens the SQLite file named by the first argument, creates the schema, clears the tables and closes. */
fun main(args: Array<String>) {
    // The file path argument is required: with no arguments args[0] throws
    // ArrayIndexOutOfBoundsException.
    val url = "jdbc:sqlite:" + args[0]
    // A null first argument means this database wraps no other.
    val db = UstadCacheDb_JdbcImpl(null, SQLiteDataSource().apply { this.url = url }, url, "cache", 10,
        DoorDbType.SQLITE, object : DoorLogger {})
    db.execSqlBatch(*db.createAllTables().toTypedArray())
    println("dbVersion: ${db.dbVersion}")
    println("tables: ${db.invalidationTracker.tableNames.joinToString()}")
    // Only rows are deleted, so the file still holds the schema afterwards.
    db.clearAllTables()
    db.close()
}
