package com.veltanix.manager.features.phase_onboarding

/**
 * Where the install-and-pair run stands, as reported by [OnboardingInstallService].
 */
sealed interface InstallProgress {

    /** Nothing has run since the last [OnboardingInstallService.reset]. */
    data object Idle : InstallProgress

    /**
     * The install has not yet reported its outcome. [progress] is null when no
     * progress value is available.
     */
    data class Running(val progress: Float?) : InstallProgress

    /**
     * The install finished. [wasAlreadyUpToDate] mirrors the [InstallOutcome]:
     * true means the firmware was already current.
     */
    data class Succeeded(val wasAlreadyUpToDate: Boolean) : InstallProgress

    /**
     * The install failed. [message] describes the failure, or is null when none is
     * available.
     */
    data class Failed(val message: String?) : InstallProgress
}
