package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/** What the controls bar reflects. */
data class VideoControlsUiState(
    val isPlaying: Boolean = false,
    val isMuted: Boolean = false,
    val volume: Float = 0.5f,
    val duration: Long = 0L,
)
