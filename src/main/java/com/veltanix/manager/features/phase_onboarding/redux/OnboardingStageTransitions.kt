/*
 * Pure functions that work out a new OnboardingStage from the current one and never change shared
 * state. advanceStage and retreatStage walk tutorial steps 1..stepCount. Past the last step,
 * advanceStage chooses an outcome from the install progress, and stageAfterInstallFinished later
 * settles WrappingUp once the install ends.
 */
package com.veltanix.manager.features.phase_onboarding.redux

import com.veltanix.manager.features.phase_onboarding.InstallProgress

/**
 * How the stage machine advances. Moves to the next tutorial step, or past the last one to
 * the stage matching [install]'s progress. Stages outside the tutorials are returned unchanged.
 */
fun advanceStage(stage: OnboardingStage, stepCount: Int, install: InstallProgress): OnboardingStage =
  when (stage) {
    is OnboardingStage.Tutorials ->
      if (stage.step < stepCount) {
        // For example, step 2 of 4 becomes step 3, and copy keeps the same tab.
        stage.copy(step = stage.step + 1)
      } else {
        when (install) {
          is InstallProgress.Succeeded -> OnboardingStage.Success(install.wasAlreadyUpToDate)
          is InstallProgress.Failed -> OnboardingStage.Error
          // An install that is idle or still running parks the flow in WrappingUp until
          // stageAfterInstallFinished resolves it.
          InstallProgress.Idle,
          is InstallProgress.Running -> OnboardingStage.WrappingUp
        }
      }
    OnboardingStage.FactoryDetected,
    OnboardingStage.WrappingUp,
    is OnboardingStage.Success,
    OnboardingStage.Error -> stage
  }

/**
 * Steps back one stage: to the previous tutorial step, or from [OnboardingStage.WrappingUp],
 * [OnboardingStage.Success] or [OnboardingStage.Error] onto the last tutorial step ([stepCount])
 * on [lastTab]. Returns null on the first tutorial step and on [OnboardingStage.FactoryDetected].
 */
fun retreatStage(stage: OnboardingStage, stepCount: Int, lastTab: DjSoftware): OnboardingStage? =
  when (stage) {
    is OnboardingStage.Tutorials ->
      if (stage.step > 1) stage.copy(step = stage.step - 1) else null
    // With stepCount 4, going back from Error lands on Tutorials(4, lastTab).
    OnboardingStage.WrappingUp,
    is OnboardingStage.Success,
    OnboardingStage.Error -> OnboardingStage.Tutorials(stepCount, lastTab)
    OnboardingStage.FactoryDetected -> null
  }

/**
 * Whether the stage machine can move backwards from [stage] ([retreatStage] wouldn't return
 * null). The step count and tab passed along don't affect that answer.
 */
fun hasPreviousStage(stage: OnboardingStage): Boolean =
  retreatStage(stage, 1, DjSoftware.SERATO) != null

/**
 * The stage to show once the install finishes ([success] = succeeded, otherwise failed).
 * Only [OnboardingStage.WrappingUp] moves on; any other stage is returned unchanged.
 */
fun stageAfterInstallFinished(stage: OnboardingStage, success: Boolean, wasAlreadyUpToDate: Boolean): OnboardingStage =
  when (stage) {
    // A completion that arrives mid-tutorial is ignored here, because advanceStage reads the
    // install progress once the tutorials end.
    OnboardingStage.WrappingUp ->
      if (success) {
        OnboardingStage.Success(wasAlreadyUpToDate)
      } else {
        OnboardingStage.Error
      }
    else -> stage
  }
