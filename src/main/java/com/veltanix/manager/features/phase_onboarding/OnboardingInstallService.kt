package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.product.ProductFamily
import kotlinx.coroutines.flow.StateFlow

/**
 * Runs the onboarding install-and-pair chain and exposes its state as [progress].
 */
interface OnboardingInstallService {
    /**
     * The live run state.
     */
    val progress: StateFlow<InstallProgress>

    /**
     * Install and pair [serialNumber] as [productType].
     */
    fun start(serialNumber: String, productType: ProductFamily)

    /**
     * Return to [InstallProgress.Idle].
     */
    fun reset()
}
