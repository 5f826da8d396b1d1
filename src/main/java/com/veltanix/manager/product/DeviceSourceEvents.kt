/*
 * Receives reports of devices being added, with a suspending entry builder, or removed, with a
 * matcher over entries.
 */
package com.veltanix.manager.product

import com.veltanix.manager.features.phase_selection.PhaseSelectionService

interface DeviceSourceEvents {
    fun added(description: String, entry: suspend () -> PhaseSelectionService.Entry)
    fun removed(description: String, matches: (PhaseSelectionService.Entry) -> Boolean)
}
