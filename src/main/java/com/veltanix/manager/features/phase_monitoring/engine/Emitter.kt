/*
 * Accepts samples one at a time, each a Long time and a Double value.
 */
package com.veltanix.manager.features.phase_monitoring.engine

/** Where a transport pushes computed samples. */
fun interface Emitter {
    fun emit(tNs: Long, value: Double)
}
