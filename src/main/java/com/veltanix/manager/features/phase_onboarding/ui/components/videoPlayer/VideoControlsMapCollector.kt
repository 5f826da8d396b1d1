/*
 * Converts each player state into a controls UI state holding its playing, muted, volume and
 * duration values.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import kotlinx.coroutines.flow.FlowCollector

class VideoControlsMapCollector(private val collector: FlowCollector<VideoControlsUiState>): FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        // Emits once per player state, even when only the timestamp changed, since no values are
        // compared.
        collector.emit(
            VideoControlsUiState(
                isPlaying = value.isPlaying,
                isMuted = value.isMuted,
                volume = value.volume,
                duration = value.duration,
            )
        )
    }
}
