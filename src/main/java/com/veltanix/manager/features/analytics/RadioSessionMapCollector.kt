/*
 * Adapts a selection collector into one that takes session lists, wrapping each list with the
 * entry's product type and serial number and forwarding exactly one selection per value.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService

import kotlinx.coroutines.flow.FlowCollector

internal class RadioSessionMapCollector<T>(
    private val collector: FlowCollector<RemoteHealthReporter.SelectedRadio>,
    private val entry: PhaseSelectionService.Entry,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(
            RemoteHealthReporter.SelectedRadio(
                entry.productType,
                entry.serialNumber,
                value as List<RemoteRadioReading>,
            ),
        )
    }
}
