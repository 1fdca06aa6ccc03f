package com.mineza.libcache.db

import com.mineza.door.DoorDatabaseMetadata

/** The generated metadata of UstadCacheDb: its tables in the order that createAllTables makes them. */
object UstadCacheDb_DoorMetadata : DoorDatabaseMetadata {

    /**
     * The test expects invalidationTracker.tableNames in exactly this order, so reordering here
     * breaks it.
     */
    override val allTables = listOf("CacheEntry", "RequestedEntry", "RetentionLock", "NeighborCache",
        "NeighborCacheEntry", "NewCacheEntry")

    // No table has replication columns.
    override val replicateEntities = emptyMap<Int, String>()

}
