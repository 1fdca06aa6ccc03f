/*
 * Implements the cache database over JDBC. The init block builds a RoomDatabaseJdbcImplHelper from
 * the connection settings and the table list in the database metadata, and the invalidation
 * tracker and close both go through that helper. Each DAO is built lazily on first access and is
 * given this database instance. The node-id auth cache is built only when this instance is its own
 * root; otherwise the root's cache is used. createAllTables returns SQLite- or Postgres-specific
 * schema statements without running them, and clearAllTables deletes every row of the six entity
 * tables in one batch.
 */
package com.mineza.libcache.db

import com.mineza.door.DoorDatabaseJdbc
import com.mineza.door.DoorDbType
import com.mineza.door.DoorPrimaryKeyManager
import com.mineza.door.ext.getNodeIdAuthCache
import com.mineza.door.ext.getRootDatabase
import com.mineza.door.ext.doorDatabaseMetadata
import com.mineza.door.ext.execSqlBatch
import com.mineza.door.ext.mutableLinkedListOf
import com.mineza.door.log.DoorLogger
import com.mineza.door.room.InvalidationTracker
import com.mineza.door.room.RoomDatabase
import com.mineza.door.room.RoomDatabaseJdbcImplHelper
import com.mineza.door.room.RoomJdbcImpl
import com.mineza.door.util.NodeIdAuthCache
import com.mineza.libcache.db.dao.CacheEntryDao
import com.mineza.libcache.db.dao.CacheEntryDao_JdbcImpl
import com.mineza.libcache.db.dao.NeighborCacheDao
import com.mineza.libcache.db.dao.NeighborCacheDao_JdbcImpl
import com.mineza.libcache.db.dao.NeighborCacheEntryDao
import com.mineza.libcache.db.dao.NeighborCacheEntryDao_JdbcImpl
import com.mineza.libcache.db.dao.NewCacheEntryDao
import com.mineza.libcache.db.dao.NewCacheEntryDao_JdbcImpl
import com.mineza.libcache.db.dao.RequestedEntryDao
import com.mineza.libcache.db.dao.RequestedEntryDao_JdbcImpl
import com.mineza.libcache.db.dao.RetentionLockDao
import com.mineza.libcache.db.dao.RetentionLockDao_JdbcImpl

import javax.sql.DataSource

/**
 * The jdbcDbType argument is stored only inside the helper and is read back as
 * jdbcImplHelper.dbType to choose the SQL dialect in createAllTables.
 */
class UstadCacheDb_JdbcImpl(
    override val doorJdbcSourceDatabase: RoomDatabase?,
    override val dataSource: DataSource,
    dbUrl: String,
    override val dbName: String,
    override val jdbcQueryTimeout: Int,
    jdbcDbType: Int,
    logger: DoorLogger,
) : UstadCacheDb(), DoorDatabaseJdbc, RoomJdbcImpl {

    /**
     * Assigned only in the init block, so anything that reads it (invalidationTracker,
     * createAllTables, close) depends on construction having finished.
     */
    override val jdbcImplHelper: RoomDatabaseJdbcImplHelper

    // The root database owns the cache; wrapped databases reuse the root's instance
    override val realNodeIdAuthCache: NodeIdAuthCache by lazy {
        // Because this is lazy, the root lookup runs on first use, after the constructor and init
        // block have completed, not while the object is half-built.
        if(this == this.getRootDatabase()) {
            NodeIdAuthCache(this)
        }else {
            getNodeIdAuthCache(getRootDatabase())
        }
    }

    override val realPrimaryKeyManager: DoorPrimaryKeyManager by lazy {
        // Keys come from UstadCacheDb's metadata rather than this subclass's; the manager is built
        // once, on first access.
        DoorPrimaryKeyManager(UstadCacheDb::class.doorDatabaseMetadata().replicateEntities.keys)
    }

    /**
     * Must match the value inserted into _doorwayinfo by createAllTables; both dialect branches
     * insert 15.
     */
    override val dbVersion: Int
        get() = 15

    override val invalidationTracker: InvalidationTracker
        get() = jdbcImplHelper.invalidationTracker

    init {
        // The same table list goes to the helper and, spread into a vararg, to the
        // InvalidationTracker, so the tracker covers every table the helper knows.
        val allTables = this::class.doorDatabaseMetadata().allTables
        jdbcImplHelper = RoomDatabaseJdbcImplHelper(dataSource = dataSource, db = this,
            dbUrl = dbUrl, dbName = dbName, logger = logger, allTables = allTables,
            invalidationTracker = InvalidationTracker(*allTables.toTypedArray()),
            dbType = jdbcDbType)
    }

    /**
     * Each DAO backing field follows this pattern: built on first read, then cached, so repeated
     * reads of cacheEntryDao return the same instance bound to this database.
     */
    val _CacheEntryDao by lazy {
        CacheEntryDao_JdbcImpl(this)
    }

    override val cacheEntryDao: CacheEntryDao
        get() = _CacheEntryDao

    val _RequestedEntryDao by lazy {
        RequestedEntryDao_JdbcImpl(this)
    }

    override val requestedEntryDao: RequestedEntryDao
        get() = _RequestedEntryDao

    val _RetentionLockDao by lazy {
        RetentionLockDao_JdbcImpl(this)
    }

    override val retentionLockDao: RetentionLockDao
        get() = _RetentionLockDao

    val _NeighborCacheDao by lazy {
        NeighborCacheDao_JdbcImpl(this)
    }

    override val neighborCacheDao: NeighborCacheDao
        get() = _NeighborCacheDao

    val _NeighborCacheEntryDao by lazy {
        NeighborCacheEntryDao_JdbcImpl(this)
    }

    override val neighborCacheEntryDao: NeighborCacheEntryDao
        get() = _NeighborCacheEntryDao

    val _NewCacheEntryDao by lazy {
        NewCacheEntryDao_JdbcImpl(this)
    }

    override val newCacheEntryDao: NewCacheEntryDao
        get() = _NewCacheEntryDao

    /**
     * Statements come back in execution order: _doorwayinfo and its version row first, then each
     * table followed by its index, since CREATE INDEX needs the table to exist. If dbType matches
     * neither branch, the when selects nothing and the returned list is empty.
     */
    override fun createAllTables(): List<String> {
        val stmtList = mutableLinkedListOf<String>()
        when(jdbcImplHelper.dbType) {
            // SQLite's INTEGER holds 64-bit values, so it is used for every whole-number column,
            // including timestamps and sizes that the Postgres branch declares as BIGINT.
            DoorDbType.SQLITE -> {
                stmtList.add("CREATE TABLE IF NOT EXISTS _doorwayinfo (dbVersion int primary key, dbHash varchar(255))")
                stmtList.add("INSERT INTO _doorwayinfo VALUES (15, '')")
                stmtList.add("CREATE TABLE IF NOT EXISTS CacheEntry (  key  TEXT  PRIMARY KEY  NOT NULL , url  TEXT  NOT NULL , message  TEXT  NOT NULL , statusCode  INTEGER  NOT NULL , cacheFlags  INTEGER  NOT NULL , method  INTEGER  NOT NULL , lastAccessed  INTEGER  NOT NULL , lastValidated  INTEGER  NOT NULL , integrity  TEXT , responseHeaders  TEXT  NOT NULL , storageUri  TEXT  NOT NULL , storageSize  INTEGER  NOT NULL , uncompressedSize  INTEGER  NOT NULL  DEFAULT 0 )")
                stmtList.add("CREATE INDEX idx_lastAccessed ON CacheEntry (lastAccessed)")
                stmtList.add("CREATE TABLE IF NOT EXISTS RequestedEntry (  requestSha256  TEXT  NOT NULL , requestedKey  TEXT  NOT NULL , batchId  INTEGER  NOT NULL , id  INTEGER  PRIMARY KEY  AUTOINCREMENT  NOT NULL )")
                stmtList.add("CREATE TABLE IF NOT EXISTS RetentionLock (  lockKey  TEXT  NOT NULL , lockRemark  TEXT  NOT NULL , lockId  INTEGER  PRIMARY KEY  AUTOINCREMENT  NOT NULL )")
                stmtList.add("CREATE INDEX idx_lockKey ON RetentionLock (lockKey)")
                stmtList.add("CREATE TABLE IF NOT EXISTS NeighborCache (  neighborUid  INTEGER  PRIMARY KEY  NOT NULL , neighborDeviceName  TEXT  NOT NULL , neighborIp  TEXT  NOT NULL , neighborUdpPort  INTEGER  NOT NULL , neighborHttpPort  INTEGER  NOT NULL , neighborDiscovered  INTEGER  NOT NULL , neighborPingTime  INTEGER  NOT NULL , neighborLastSeen  INTEGER  NOT NULL , neighborStatus  INTEGER  NOT NULL )")
                // The composite key allows one row per neighbor and URL hash pair; inserting the
                // same pair again violates the primary key.
                stmtList.add("CREATE TABLE IF NOT EXISTS NeighborCacheEntry (  nceNeighborUid  INTEGER  NOT NULL , nceUrlHash  INTEGER  NOT NULL , PRIMARY KEY (nceNeighborUid, nceUrlHash) )")
                stmtList.add("CREATE TABLE IF NOT EXISTS NewCacheEntry (  cacheEntryKey  TEXT  PRIMARY KEY  NOT NULL , nceUrl  TEXT  NOT NULL )")
            }
            // Postgres needs explicit widths: timestamps, sizes, neighborUid and the
            // NeighborCacheEntry columns are BIGINT, while status codes, ports, flags and ping
            // time stay INTEGER.
            DoorDbType.POSTGRES -> {
                stmtList.add("CREATE TABLE IF NOT EXISTS _doorwayinfo (dbVersion int primary key, dbHash varchar(255))")
                stmtList.add("INSERT INTO _doorwayinfo VALUES (15, '')")
                stmtList.add("CREATE TABLE IF NOT EXISTS CacheEntry (  key  TEXT  PRIMARY KEY  NOT NULL , url  TEXT  NOT NULL , message  TEXT  NOT NULL , statusCode  INTEGER  NOT NULL , cacheFlags  INTEGER  NOT NULL , method  INTEGER  NOT NULL , lastAccessed  BIGINT  NOT NULL , lastValidated  BIGINT  NOT NULL , integrity  TEXT , responseHeaders  TEXT  NOT NULL , storageUri  TEXT  NOT NULL , storageSize  BIGINT  NOT NULL , uncompressedSize  BIGINT  NOT NULL  DEFAULT 0 )")
                stmtList.add("CREATE INDEX idx_lastAccessed ON CacheEntry (lastAccessed)")
                // SERIAL gives RequestedEntry.id a 32-bit generated key, whereas
                // RetentionLock.lockId below uses 64-bit BIGSERIAL.
                stmtList.add("CREATE TABLE IF NOT EXISTS RequestedEntry (  requestSha256  TEXT  NOT NULL , requestedKey  TEXT  NOT NULL , batchId  INTEGER  NOT NULL , id  SERIAL  PRIMARY KEY  NOT NULL )")
                stmtList.add("CREATE TABLE IF NOT EXISTS RetentionLock (  lockKey  TEXT  NOT NULL , lockRemark  TEXT  NOT NULL , lockId  BIGSERIAL  PRIMARY KEY  NOT NULL )")
                stmtList.add("CREATE INDEX idx_lockKey ON RetentionLock (lockKey)")
                stmtList.add("CREATE TABLE IF NOT EXISTS NeighborCache (  neighborUid  BIGINT  PRIMARY KEY  NOT NULL , neighborDeviceName  TEXT  NOT NULL , neighborIp  TEXT  NOT NULL , neighborUdpPort  INTEGER  NOT NULL , neighborHttpPort  INTEGER  NOT NULL , neighborDiscovered  BIGINT  NOT NULL , neighborPingTime  INTEGER  NOT NULL , neighborLastSeen  BIGINT  NOT NULL , neighborStatus  INTEGER  NOT NULL )")
                stmtList.add("CREATE TABLE IF NOT EXISTS NeighborCacheEntry (  nceNeighborUid  BIGINT  NOT NULL , nceUrlHash  BIGINT  NOT NULL , PRIMARY KEY (nceNeighborUid, nceUrlHash) )")
                stmtList.add("CREATE TABLE IF NOT EXISTS NewCacheEntry (  cacheEntryKey  TEXT  PRIMARY KEY  NOT NULL , nceUrl  TEXT  NOT NULL )")
            }
        }
        return stmtList
    }

    /**
     * Only row data is removed; tables, indexes and the _doorwayinfo version row are untouched, so
     * the schema stays at version 15 after a clear.
     */
    fun makeClearAllTablesSql(): List<String> {
        val stmtList = mutableListOf<String>()
        stmtList.add("DELETE FROM CacheEntry")
        stmtList.add("DELETE FROM RequestedEntry")
        stmtList.add("DELETE FROM RetentionLock")
        stmtList.add("DELETE FROM NeighborCache")
        stmtList.add("DELETE FROM NeighborCacheEntry")
        stmtList.add("DELETE FROM NewCacheEntry")
        return stmtList
    }

    override fun clearAllTables() {
        // The list is spread into the vararg so all six DELETE statements go to execSqlBatch in a
        // single call.
        execSqlBatch(*makeClearAllTablesSql().toTypedArray())
    }

    override fun close() {
        // Delegates to the helper, which received the DataSource in the init block.
        jdbcImplHelper.close()
    }

}
