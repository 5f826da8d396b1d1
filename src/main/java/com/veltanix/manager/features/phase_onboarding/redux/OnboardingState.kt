/*
 * Models the onboarding screen as loading, unavailable for a device, or ready at some stage.
 * Unavailable and Ready both keep the device's serial number and product family.
 */
package com.veltanix.manager.features.phase_onboarding.redux

import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.State

/** Onboarding screen state; only [Ready] carries an [OnboardingStage]. */
sealed interface OnboardingState : State {
  data object Loading : OnboardingState

  data class Unavailable(val serialNumber: String, val productType: ProductFamily) : OnboardingState

  data class Ready(
    val serialNumber: String,
    val productType: ProductFamily,
    val stage: OnboardingStage,
  ) : OnboardingState
}
