/*
 * Wraps a WindowFullscreen as a no-argument function, so it can be passed wherever a click handler
 * of type () -> Unit is expected and acts on that window at each call.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import com.veltanix.manager.ui_components.window.WindowFullscreen
import com.veltanix.manager.ui_components.window.toggle

/**
 * The fullscreen-toggle click action: flips the given window between fullscreen and windowed.
 *
 * @param window The host window whose fullscreen state is toggled.
 */
internal class ToggleFullscreenAction(private val window: WindowFullscreen) : () -> Unit {
    /**
     * Toggles the host window's fullscreen state.
     */
    override fun invoke() {
        window.toggle()
    }
}
