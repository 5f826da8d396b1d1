/*
 * Wraps a session-list flow so that each collected list arrives as a selection tagged with one
 * entry's product type and serial number.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RadioSessionMapFlow(
    private val source: Flow<List<RemoteRadioReading>>,
    private val entry: PhaseSelectionService.Entry,
) : Flow<RemoteHealthReporter.SelectedRadio> {
    override suspend fun collect(collector: FlowCollector<RemoteHealthReporter.SelectedRadio>) {
        // Cold: nothing upstream runs until this is collected.
        source.collect(RadioSessionMapCollector(collector, entry))
    }
}
