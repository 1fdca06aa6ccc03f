/*
 * Declares the cache database as a RoomDatabase with six abstract DAO properties, matching the six
 * tables in its metadata. Subclasses such as UstadCacheDb_JdbcImpl supply each DAO, and the tests
 * open the database through that subclass.
 */
package com.mineza.libcache.db

import com.mineza.door.room.RoomDatabase
import com.mineza.libcache.db.dao.CacheEntryDao
import com.mineza.libcache.db.dao.NeighborCacheDao
import com.mineza.libcache.db.dao.NeighborCacheEntryDao
import com.mineza.libcache.db.dao.NewCacheEntryDao
import com.mineza.libcache.db.dao.RequestedEntryDao
import com.mineza.libcache.db.dao.RetentionLockDao

abstract class UstadCacheDb : RoomDatabase() {

    abstract val cacheEntryDao: CacheEntryDao

    abstract val requestedEntryDao: RequestedEntryDao

    abstract val retentionLockDao: RetentionLockDao

    abstract val neighborCacheDao: NeighborCacheDao

    abstract val neighborCacheEntryDao: NeighborCacheEntryDao

    abstract val newCacheEntryDao: NewCacheEntryDao

}
