/*
 * Maps a player-state flow to controls UI states; each collect call wraps the downstream collector
 * and collects the source again.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VideoControlsMapFlow(private val flow: Flow<PlayerState>): Flow<VideoControlsUiState> {
    override suspend fun collect(collector: FlowCollector<VideoControlsUiState>) {
        flow.collect(VideoControlsMapCollector(collector))
    }
}
