// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door.room

/** Observes the tables named here. */
class InvalidationTracker(vararg val tableNames: String)
