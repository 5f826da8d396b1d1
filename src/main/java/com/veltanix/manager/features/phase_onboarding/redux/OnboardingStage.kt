/*
 * Lists every onboarding stage as a sealed set, so the transition functions can match each case
 * without an else branch.
 */
package com.veltanix.manager.features.phase_onboarding.redux

/**
 * How far through the onboarding flow: the tutorials walk (with the tab of the DJ software
 * being shown), then the outcome of the install that follows.
 */
sealed interface OnboardingStage {
  data object FactoryDetected : OnboardingStage

  /**
   * Step counts from 1: the transitions treat step 1 as the first step and stepCount as the last.
   */
  data class Tutorials(val step: Int, val tab: DjSoftware) : OnboardingStage

  data object WrappingUp : OnboardingStage

  data class Success(val wasAlreadyUpToDate: Boolean) : OnboardingStage

  data object Error : OnboardingStage
}
