package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/** A failure paired with the URL that produced it, so the overlay can name the
 * stream. */
data class VideoFailure(val failure: PlaybackFailure, val reason: String, val url: String) {
}
