/*
 * JDBC subclass of NeighborCacheEntryDao, keeping the RoomDatabase it serves in _db.
 */
package com.mineza.libcache.db.dao

import com.mineza.door.room.RoomDatabase

class NeighborCacheEntryDao_JdbcImpl(val _db: RoomDatabase) : NeighborCacheEntryDao()
