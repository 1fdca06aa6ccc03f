/*
 * JDBC subclass of RetentionLockDao, keeping the RoomDatabase it serves in _db.
 */
package com.mineza.libcache.db.dao

import com.mineza.door.room.RoomDatabase

class RetentionLockDao_JdbcImpl(val _db: RoomDatabase) : RetentionLockDao()
