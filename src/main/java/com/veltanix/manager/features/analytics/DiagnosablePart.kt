/*
 * A part is the unit itself when its serial equals the unit serial.
 */
package com.veltanix.manager.features.analytics

data class DiagnosablePart(
    val serial: String,
    val unitSerial: String,
) {
    val isUnit get() = serial == unitSerial
}
