/*
 * Checks UstadCacheDb_JdbcImpl on SQLite and PostgreSQL through assertJobs. assertJobs builds the
 * schema, checks the stored version, writes one row per table with raw JDBC and expects
 * clearAllTables to empty every table. Other tests cover an unknown database type, auth-cache
 * sharing across wrapped databases, and closing a pooled data source.
 */
package com.mineza.libcache.db

import com.mineza.door.DoorDbType
import com.mineza.door.ext.execSqlBatch
import com.mineza.door.log.DoorLogger
import com.zaxxer.hikari.HikariDataSource
import org.postgresql.ds.PGSimpleDataSource
import org.sqlite.SQLiteDataSource
import java.io.File
import java.sql.PreparedStatement
import java.sql.ResultSet
import javax.sql.DataSource
import kotlin.test.*

class UstadCacheDbTest {

    private val logger = object : DoorLogger {}

    // Names a new temporary file, deleted when the JVM exits, that every SQLite database in this
    // instance shares.
    private val sqliteUrl = "jdbc:sqlite:" + File.createTempFile("cache", ".db").apply { deleteOnExit() }

    private fun open(dataSource: DataSource, url: String, dbType: Int, source: UstadCacheDb? = null) =
        UstadCacheDb_JdbcImpl(source, dataSource, url, "cache", 10, dbType, logger)

    // Opens a connection for one statement and closes both once block returns, so block must
    // finish with any result inside it.
    private fun <T> prepared(dataSource: DataSource, sql: String, vararg params: Any?, block: (PreparedStatement) -> T): T =
        dataSource.connection.use { connection ->
            connection.prepareStatement(sql).use { statement ->
                params.forEachIndexed { i, param -> statement.setObject(i + 1, param) }
                block(statement)
            }
        }

    // Calls next once and ignores its result, so it only suits queries that always yield a row,
    // such as COUNT(*).
    private fun <T> queryFirst(dataSource: DataSource, sql: String, vararg params: Any?, read: (ResultSet) -> T): T =
        prepared(dataSource, sql, *params) { statement -> statement.executeQuery().use { it.next(); read(it) } }

    // One row for each table, every column given in the order createAllTables declares them.
    private val rows = mapOf(
        "CacheEntry" to listOf("key1", "http://cache/a", "OK", 200, 0, 1, 3_000_000_000L, 1L, null, "", "file:/a", 5L, 5L),
        "RequestedEntry" to listOf("sha", "key1", 1, 1),
        "RetentionLock" to listOf("key1", "remark", 1L),
        "NeighborCache" to listOf(1L, "device", "neighbor", 1, 2, 1L, 3, 1L, 0),
        "NeighborCacheEntry" to listOf(1L, 2L),
        "NewCacheEntry" to listOf("key1", "http://cache/a"))

    private fun count(dataSource: DataSource, table: String) = queryFirst(dataSource, "SELECT COUNT(*) FROM $table") { it.getInt(1) }

    /** Creates the schema, writes and reads a row in each table, then clears them all. */
    private fun assertJobs(dataSource: DataSource, url: String, dbType: Int) {
        val db = open(dataSource, url, dbType)
        // Tables must exist before inserting, and every createAllTables statement is sent as one
        // batch.
        db.execSqlBatch(*db.createAllTables().toTypedArray())
        assertEquals(15, db.dbVersion)
        assertEquals(15 to "", queryFirst(dataSource, "SELECT dbVersion, dbHash FROM _doorwayinfo") { it.getInt(1) to it.getString(2) })
        // mapOf keeps declaration order, so the tracker must observe the six tables in exactly
        // that order.
        assertEquals(rows.keys.toList(), db.invalidationTracker.tableNames.toList())
        rows.forEach { (table, values) ->
            prepared(dataSource, "INSERT INTO $table VALUES (${values.joinToString { "?" }})", *values.toTypedArray()) { it.executeUpdate() }
            assertEquals(1, count(dataSource, table))
        }
        // 3_000_000_000 exceeds Int.MAX_VALUE (2_147_483_647), so this checks that lastAccessed
        // keeps the full 64-bit value.
        assertEquals(3_000_000_000L, queryFirst(dataSource, "SELECT lastAccessed FROM CacheEntry WHERE key = ?", "key1") { it.getLong(1) })
        db.clearAllTables()
        // Counting fails on a dropped table, so this proves the rows are gone while the tables
        // remain.
        rows.keys.forEach { assertEquals(0, count(dataSource, it), it) }
    }

    @Test
    fun givenSqlite_whenSchemaCreatedFilledAndCleared_thenTablesStayEmpty() {
        assertJobs(SQLiteDataSource().apply { url = sqliteUrl }, sqliteUrl, DoorDbType.SQLITE)
    }

    @Test
    fun givenPostgres_whenSchemaCreatedFilledAndCleared_thenTablesStayEmpty() {
        // fail throws, so without the variable this test fails instead of being skipped.
        val url = System.getenv("LIBCACHE_PG_URL") ?: fail("LIBCACHE_PG_URL is not set: run bash .ci/run")
        assertJobs(PGSimpleDataSource().apply { setURL(url) }, url, DoorDbType.POSTGRES)
    }

    @Test
    fun givenOtherDbType_whenCreateAllTables_thenNoStatements() {
        // 99 matches neither SQLITE (1) nor POSTGRES (2), so no statements are expected.
        assertTrue(open(SQLiteDataSource(), sqliteUrl, 99).createAllTables().isEmpty())
    }

    @Test
    fun givenWrappedDatabases_whenNodeIdAuthCacheUsed_thenRootsCacheIsShared() {
        val root = open(SQLiteDataSource(), sqliteUrl, DoorDbType.SQLITE)
        // Each level wraps the previous one, and both wrappers must return the root's cache while
        // an unrelated root gets its own.
        val wrapper = open(SQLiteDataSource(), sqliteUrl, DoorDbType.SQLITE, root)
        val outerWrapper = open(SQLiteDataSource(), sqliteUrl, DoorDbType.SQLITE, wrapper)
        assertSame(root.realNodeIdAuthCache, outerWrapper.realNodeIdAuthCache)
        assertSame(root.realNodeIdAuthCache, wrapper.realNodeIdAuthCache)
        assertNotSame(root.realNodeIdAuthCache, open(SQLiteDataSource(), sqliteUrl, DoorDbType.SQLITE).realNodeIdAuthCache)
    }

    @Test
    fun givenPooledDataSource_whenClosed_thenPoolIsClosed() {
        val pool = HikariDataSource().apply { jdbcUrl = sqliteUrl }
        // Closing the database is expected to close an AutoCloseable data source such as this
        // pool.
        open(pool, sqliteUrl, DoorDbType.SQLITE).close()
        assertTrue(pool.isClosed)
    }

}
