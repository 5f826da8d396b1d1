/*
 * Resolves the entry's product type to a matching reporter source and forwards that source's
 * selection flow, or a single null when there is no entry or no match.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class SelectedSourceCollector(
    private val selectedFlow: (PhaseSelectionService.Entry, RemoteHealthSource) -> Flow<RemoteHealthReporter.SelectedRadio?>,
    private val reporter: RemoteHealthReporter,
) {
    suspend operator fun invoke(
        collector: FlowCollector<RemoteHealthReporter.SelectedRadio?>,
        entry: PhaseSelectionService.Entry?,
    ) {
        // If several sources share a family, find picks the first one listed.
        val src = entry?.let { selected -> reporter.sources.find { it.family == selected.productType } }
        val source = if (entry == null || src == null) {
            flowOf(null)
        } else {
            selectedFlow(entry, src)
        }
        // Suspends until the chosen flow completes.
        collector.emitAll(source)
    }
}
