/*
 * Maps a stream of nullable critical operations to a boolean stream, with one emission per
 * upstream value.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.app_exit.CriticalOperation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits true while the current critical operation is a firmware update.
class FirmwareUpdateInProgressFlow(
    private val source: Flow<CriticalOperation?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A null operation maps to false, and repeated values are emitted again rather than
        // filtered out.
        source.collect { operation ->
            collector.emit(operation == CriticalOperation.FirmwareUpdate)
        }
    }
}
