/*
 * JDBC subclass of RequestedEntryDao, keeping the RoomDatabase it serves in _db.
 */
package com.mineza.libcache.db.dao

import com.mineza.door.room.RoomDatabase

class RequestedEntryDao_JdbcImpl(val _db: RoomDatabase) : RequestedEntryDao()
