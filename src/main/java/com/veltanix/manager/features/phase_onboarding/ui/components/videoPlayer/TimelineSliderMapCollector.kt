/*
 * Passes each player state's timestamp to the wrapped collector, suspending until that collector
 * has taken it.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import kotlinx.coroutines.flow.FlowCollector

class TimelineSliderMapCollector(private val collector: FlowCollector<Long>): FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        collector.emit(value.timestamp)
    }
}
