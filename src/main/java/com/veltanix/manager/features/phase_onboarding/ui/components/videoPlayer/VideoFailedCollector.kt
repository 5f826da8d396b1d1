/*
 * Bridges a Flow<VideoFailure> to the onVideoFailed callback currently stored in a Compose State,
 * passing each failure through unchanged.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * The video-failed collector: relays a video failure to the latest `onVideoFailed` callback held in a [State].
 *
 * @param currentOnVideoFailed The latest `onVideoFailed` callback.
 */
internal class VideoFailedCollector(private val currentOnVideoFailed: State<(VideoFailure) -> Unit>) : FlowCollector<VideoFailure> {
    /**
     * Forwards the failure to the current `onVideoFailed`.
     *
     * @param value The [VideoFailure] describing what went wrong.
     */
    override suspend fun emit(value: VideoFailure) {
        // Reading the State here rather than at construction means each failure reaches the newest
        // callback, not the one present when collecting began.
        currentOnVideoFailed.value(value)
    }
}
