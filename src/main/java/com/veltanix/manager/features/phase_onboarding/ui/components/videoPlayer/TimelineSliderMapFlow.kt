/*
 * Maps a player-state flow to its timestamps: each collect call wraps the downstream collector and
 * collects the source flow again.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimelineSliderMapFlow(private val flow: Flow<PlayerState>): Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        flow.collect(TimelineSliderMapCollector(collector))
    }
}
