/*
 * Declares playback control for one clip. Its state is exposed as a StateFlow, which
 * togglePlayback reads.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import kotlinx.coroutines.flow.StateFlow

/**
 * Controls playback of a clip.
 */
interface PlayerController {

    /** The playback state of the clip being played. */
    val state: StateFlow<PlayerState>

    fun play()

    fun pause()

    fun seekTo(timestamp: Long)

    /**
     * Sets the playback volume.
     *
     * @param value between 0.0 and 1.0.
     */
    fun setVolume(value: Float)

    /** Mutes the sound, or unmutes it. */
    fun toggleSound()
}

/** Plays when paused, and pauses when playing. */
fun PlayerController.togglePlayback() {
    // Chooses between play and pause from the state's value at the moment of the call.
    if (state.value.isPlaying) {
        pause()
    } else {
        play()
    }
}
