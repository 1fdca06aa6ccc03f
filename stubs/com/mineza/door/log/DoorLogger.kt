// Stand-in for the runtime library that the database class is generated against: only the members the project calls.
package com.mineza.door.log

/** Handed in by the caller and kept by the helper. */
interface DoorLogger
