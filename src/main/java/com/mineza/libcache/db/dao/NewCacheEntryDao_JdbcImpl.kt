/*
 * JDBC subclass of NewCacheEntryDao, keeping the RoomDatabase it serves in _db.
 */
package com.mineza.libcache.db.dao

import com.mineza.door.room.RoomDatabase

class NewCacheEntryDao_JdbcImpl(val _db: RoomDatabase) : NewCacheEntryDao()
