package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/**
 * Why a clip would not play.
 */
enum class PlaybackFailure {

    /** The clip is missing. */
    MISSING,

    /** The clip could not be played. */
    UNPLAYABLE,

    /** The clip could not be reached; trying again may help. */
    UNREACHABLE,
}
