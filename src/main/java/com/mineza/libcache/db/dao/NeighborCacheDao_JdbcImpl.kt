/*
 * JDBC subclass of NeighborCacheDao, keeping the RoomDatabase it serves in _db.
 */
package com.mineza.libcache.db.dao

import com.mineza.door.room.RoomDatabase

class NeighborCacheDao_JdbcImpl(val _db: RoomDatabase) : NeighborCacheDao()
