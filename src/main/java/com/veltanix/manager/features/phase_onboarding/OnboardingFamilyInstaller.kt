/*
 * Lets a product family run its own onboarding install and confirm that a hub's firmware is
 * current.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.product.ProductCapability

/**
 * Capability for families that run their own onboarding install.
 */
interface OnboardingFamilyInstaller : ProductCapability {
    /**
     * Progress values go to onProgress, and a successful Result carries the InstallOutcome that
     * ended the install.
     */
    suspend fun install(
        serialNumber: String,
        onProgress: (progressPercent: Float) -> Unit,
    ): Result<InstallOutcome>

    /**
     * Returns true only when this hub's firmware is confirmed up to date. Defaults
     * to false.
     */
    suspend fun isConfirmedUpToDate(serialNumber: String): Boolean = false
}
