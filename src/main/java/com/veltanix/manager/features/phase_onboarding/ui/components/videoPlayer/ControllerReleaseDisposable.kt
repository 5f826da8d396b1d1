package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.runtime.DisposableEffectResult

/**
 * The controller-release disposer: tears down a [TutorialVideoController] when the containing
 * `DisposableEffect` leaves composition.
 *
 * @param controller The [TutorialVideoController] to release.
 */
class ControllerReleaseDisposable(private val controller: TutorialVideoController) : DisposableEffectResult {
    /**
     * Releases the controller.
     */
    override fun dispose() = controller.release()
}
