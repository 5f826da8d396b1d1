/*
 * Bridges a Flow<Unit> of playback-end signals to the onMediaEnded callback currently stored in a
 * Compose State.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * The video-ended collector: relays playback end to the latest `onMediaEnded` callback held in a [State].
 *
 * @param currentOnMediaEnded The latest `onMediaEnded` callback.
 */
internal class MediaEndedCollector(private val currentOnMediaEnded: State<() -> Unit>) : FlowCollector<Unit> {
    /**
     * Forwards the playback-end signal to the current `onMediaEnded`.
     *
     * @param value The `mediaEnded` marker.
     */
    override suspend fun emit(value: Unit) {
        // The State is read on each emit, so a callback replaced after collection started is still
        // the one invoked.
        currentOnMediaEnded.value()
    }
}
