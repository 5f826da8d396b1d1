/*
 * Exposes connected device names as an observable String map, plus a lookup of an Entry in a given
 * map.
 */
package com.veltanix.manager.features.phase_device_name

import com.veltanix.manager.features.phase_selection.PhaseSelectionService.Entry
import kotlinx.coroutines.flow.StateFlow

interface ConnectedDeviceNameService {
    val names: StateFlow<Map<String, String>>
    fun nameOf(entry: Entry, names: Map<String, String>): String
}
