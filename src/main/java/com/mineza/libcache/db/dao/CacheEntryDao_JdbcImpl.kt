/*
 * JDBC subclass of CacheEntryDao, keeping the RoomDatabase it serves in _db.
 */
package com.mineza.libcache.db.dao

import com.mineza.door.room.RoomDatabase

class CacheEntryDao_JdbcImpl(val _db: RoomDatabase) : CacheEntryDao()
