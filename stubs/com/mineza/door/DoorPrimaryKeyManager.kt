// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door

/** Manages the primary keys of the replicated tables, given by their table ids. */
class DoorPrimaryKeyManager(val replicateEntityIds: Set<Int>)
