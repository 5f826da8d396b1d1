/*
 * Lists the actions that a player's keyboard shortcuts can ask for. Each entry says whether
 * holding its key fires it again, which is false unless given.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/**
 * What a player's keyboard shortcut asks for.
 *
 * @property repeats whether holding the key repeats the shortcut.
 */
enum class PlayerShortcut(val repeats: Boolean = false) {

    TogglePlayback,

    SeekBack,

    SeekForward,

    /**
     * Only the volume steps repeat while the key is held.
     */
    VolumeUp(repeats = true),

    VolumeDown(repeats = true),

    ToggleSound,

    ToggleSubtitles,

    Restart,

    /** Offered only where there is a fullscreen window to take the clip. */
    ToggleFullscreen,

    /** Offered only while the clip is fullscreen. */
    LeaveFullscreen,
}
