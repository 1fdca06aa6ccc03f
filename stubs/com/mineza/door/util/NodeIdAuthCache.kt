// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door.util

import com.mineza.door.room.RoomDatabase

/** The node-id auth cache of the root database that it was made for. */
class NodeIdAuthCache(val db: RoomDatabase)
