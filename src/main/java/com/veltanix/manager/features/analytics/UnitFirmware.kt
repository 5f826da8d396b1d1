/*
 * Holds a unit's serial and the firmware of each part.
 */
package com.veltanix.manager.features.analytics

data class UnitFirmware(
    val unitSerial: String,
    val parts: List<PartFirmware>
)
