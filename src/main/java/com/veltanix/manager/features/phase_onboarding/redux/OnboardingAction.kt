/*
 * Defines every event dispatched into the onboarding store, covering device availability, step
 * navigation, media playback, software tab choice and install results.
 */
package com.veltanix.manager.features.phase_onboarding.redux

import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.VideoFailure
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.Action

sealed interface OnboardingAction: Action {

    data class StartOnboarding(
        val serialNumber: String,
        val productType: ProductFamily
    ): OnboardingAction

    data class DeviceReady(
        val serialNumber: String,
        val productType: ProductFamily
    ): OnboardingAction
    /**
     * Has the same fields as DeviceReady, so both outcomes name the device by serial number and
     * product family.
     */
    data class DeviceUnavailable(
        val serialNumber: String,
        val productType: ProductFamily
    ): OnboardingAction

    data object StartInstall: OnboardingAction
    data object RetryInstall: OnboardingAction
    data object NextStep: OnboardingAction
    data object PreviousStep: OnboardingAction
    data object MediaEnded: OnboardingAction
    data class VideoFailed(val video: VideoFailure): OnboardingAction

    data class SelectTab(val tab: DjSoftware): OnboardingAction

    /**
     * InstallProgressEnhancer never sets error on success, and on failure it leaves
     * wasAlreadyUpToDate at its false default.
     */
    data class InstallFinished(
        val success: Boolean,
        val wasAlreadyUpToDate: Boolean = false,
        val error: String? = null
    ): OnboardingAction
    data object AccessDashboard: OnboardingAction
    data object DeviceDisconnected : OnboardingAction
}
