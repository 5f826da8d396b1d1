/*
 * Builds the FlowCollector that EntrySerialsFlow places between the upstream entries and the
 * downstream collector; each list it receives is mapped to serials and emitted in the same call.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import kotlinx.coroutines.flow.FlowCollector

/**
 * Callback to take in entries from the initial Flow<List<Entry>>,
 * map those entries to their serials, emit serials to end Flow<HashSet<Strings>>
 */
internal fun EntrySerialsCollector(
    downstream: FlowCollector<HashSet<String>>
) = FlowCollector<List<PhaseSelectionService.Entry>> { entries ->
    val connectedSerials = HashSet<String>()
    // Repeated serials collapse into one, and an empty list gives an empty set, which makes the
    // tracker prune all of its state.
    entries.forEach { connectedSerials.add(it.serialNumber) }
    // A new set is built for each list, so a set that was already emitted is never changed later.
    downstream.emit(connectedSerials)
}
