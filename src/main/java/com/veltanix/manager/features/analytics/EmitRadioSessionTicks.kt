/*
 * Feeds one fixed selection into a collector forever, so it only ends by throwing.
 */
package com.veltanix.manager.features.analytics

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Re-emits the same selection every RADIO_TICK until the collector is cancelled.
internal suspend fun emitRadioSessionTicks(
    collector: FlowCollector<RemoteHealthReporter.SelectedRadio>,
    selectedRadio: RemoteHealthReporter.SelectedRadio,
) {
    // Cancellation can end the loop only at emit or delay.
    while (true) {
        collector.emit(selectedRadio)
        delay(RADIO_TICK)
    }
}
