/*
 * Exposes the timestamp of each player state as its own flow, collecting the source again on every
 * collect call.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimestampTextMapFlow(private val flow: Flow<PlayerState>): Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        flow.collect(TimestampTextMapCollector(collector))
    }
}
