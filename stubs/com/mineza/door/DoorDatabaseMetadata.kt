// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door

/** What is generated for a database: an object named after it with the suffix _DoorMetadata. */
interface DoorDatabaseMetadata {
    val allTables: List<String>
    /** Table id to table name, for each replicated table. */
    val replicateEntities: Map<Int, String>
}
