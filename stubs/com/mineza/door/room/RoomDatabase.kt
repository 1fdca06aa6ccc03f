// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door.room

abstract class RoomDatabase {
    abstract val invalidationTracker: InvalidationTracker

    /** Deletes every row, keeping the tables. */
    abstract fun clearAllTables()

    abstract fun close()
}
