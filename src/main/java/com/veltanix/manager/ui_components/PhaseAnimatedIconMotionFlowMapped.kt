/*
 * Maps each Boolean from the upstream flow to a single Unit emission by passing the downstream
 * collector into a nested Collector.
 */
package com.veltanix.manager.ui_components

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class PhaseAnimatedIconMotionFlowMapped(
    private val upstream: Flow<Boolean>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(Collector(collector))
    }

    companion object {
        private class Collector(
            private val collector: FlowCollector<Unit>,
        ) : FlowCollector<Boolean> {
            /**
             * The Boolean is ignored, so true and false each produce one Unit, in upstream order.
             */
            override suspend fun emit(value: Boolean) {
                collector.emit(Unit)
            }
        }
    }
}
