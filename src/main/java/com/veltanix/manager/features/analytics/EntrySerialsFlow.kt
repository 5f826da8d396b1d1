/*
 * Turns a flow of entry lists into a cold flow of serial sets: every collect starts a new
 * collection of the upstream and passes each list through EntrySerialsCollector.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow<List<Entry>> to its corresponding Flow<HashSet> of connected
 * serials
 */
internal fun Flow<List<PhaseSelectionService.Entry>>.EntrySerialsFlow(): Flow<HashSet<String>> {
    return object: Flow<HashSet<String>> {
        override suspend fun collect(collector: FlowCollector<HashSet<String>>) {
            // this@EntrySerialsFlow is the receiver flow; its lists reach the downstream collector
            // only through the wrapping collector.
            this@EntrySerialsFlow.collect(EntrySerialsCollector(collector))
        }
    }
}
