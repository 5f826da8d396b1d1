/*
 * Checks the pure onboarding stage functions. advanceStage moves through the tutorial steps and,
 * at the last step, to WrappingUp or straight to the install outcome. stageAfterInstallFinished
 * turns WrappingUp into Success or Error and leaves a tutorial step alone. retreatStage steps
 * backwards.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.features.phase_onboarding.redux.DjSoftware.SERATO
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingStage
import com.veltanix.manager.features.phase_onboarding.redux.advanceStage
import com.veltanix.manager.features.phase_onboarding.redux.retreatStage
import com.veltanix.manager.features.phase_onboarding.redux.stageAfterInstallFinished
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class OnboardingStagesTest {
    @Test
    fun `tutorials lead to wrapping up while installing, then to success or error`() {
        // An install halfway through, which keeps the stages from jumping to an outcome.
        val running = InstallProgress.Running(0.5f)
        // FactoryDetected is not moved on by advanceStage.
        assertEquals(OnboardingStage.FactoryDetected, advanceStage(OnboardingStage.FactoryDetected, 2, running))
        // With two tutorial steps, step 1 advances to step 2 and step 2 advances to WrappingUp
        // while the install is still running.
        val second = advanceStage(OnboardingStage.Tutorials(1, SERATO), 2, running)
        assertEquals(OnboardingStage.Tutorials(2, SERATO), second)
        val wrapping = advanceStage(second, 2, running)
        assertEquals(OnboardingStage.WrappingUp, wrapping)
        // Success carries wasAlreadyUpToDate, here false; a failed install gives Error.
        assertEquals(OnboardingStage.Success(false), stageAfterInstallFinished(wrapping, success = true, wasAlreadyUpToDate = false))
        assertEquals(OnboardingStage.Error, stageAfterInstallFinished(wrapping, success = false, wasAlreadyUpToDate = false))
        // A finish that arrives mid-tutorial is left to advanceStage, which reads the outcome.
        assertEquals(second, stageAfterInstallFinished(second, success = false, wasAlreadyUpToDate = false))
        // At the last tutorial step with the install already finished, advancing skips WrappingUp
        // and goes to the outcome: Failed gives Error and Succeeded(true) gives Success(true).
        assertEquals(OnboardingStage.Error, advanceStage(second, 2, InstallProgress.Failed("unplugged")))
        assertEquals(OnboardingStage.Success(true), advanceStage(second, 2, InstallProgress.Succeeded(true)))
    }

    @Test
    fun `going back stops at the first step and returns from the outcome to the last step`() {
        // There is no step before the first, so retreatStage gives null.
        assertNull(retreatStage(OnboardingStage.Tutorials(1, SERATO), 3, SERATO))
        // From the outcome, going back lands on the last step, whose number equals the step count
        // of 3.
        assertEquals(OnboardingStage.Tutorials(3, SERATO), retreatStage(OnboardingStage.Error, 3, SERATO))
    }
}
