/*
 * Immutable snapshot of playback flags, volume, position and length, with idle defaults.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

data class PlayerState(val isPlaying: Boolean = false, val isMuted: Boolean = false, val volume: Float = 0.5f, val timestamp: Long = 0, val duration: Long = 0)
