/*
 * Turns every Boolean from the upstream flow into a Unit, so collectors learn only that a value
 * arrived.
 */
package com.veltanix.manager.ui_components

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class PhaseAnimatedIconMotionFlow(
    private val upstream: Flow<Boolean>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect { collector.emit(Unit) }
    }
}
