package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/**
 * Events that a player can emit.
 */
sealed interface PlayerEvent {
    /**
     * Emitted when a player encounters an error while playing.
     *
     * @property clip The clip that the player was playing when the error occurred.
     * @property message The error message.
     * @property failure Why playback failed.
     * @property isRetryable Whether trying again could succeed. Defaults to what [failure] implies.
     */
    data class Error(
        override val clip: Int,
        val message: String,
        val failure: PlaybackFailure = PlaybackFailure.UNREACHABLE,
        val isRetryable: Boolean = failure == PlaybackFailure.UNREACHABLE,
    ): PlayerEvent

    /**
     * Emitted when the player reaches the end of its media timeline.
     */
    data class MediaEnded(override val clip: Int) : PlayerEvent

    /**
     * The clip associated with the event.
     */
    val clip: Int
}
