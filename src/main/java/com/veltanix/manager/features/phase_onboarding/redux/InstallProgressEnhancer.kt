/*
 * Turns the install service's progress stream into onboarding actions, so the store only learns
 * how an install ended. Collection starts when onCreate runs and lasts as long as the given scope,
 * and the state flow argument is never read.
 */
package com.veltanix.manager.features.phase_onboarding.redux

import com.veltanix.manager.features.phase_onboarding.InstallProgress
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class InstallProgressEnhancer(
    private val installService: OnboardingInstallService,
) : Enhancer<OnboardingAction, OnboardingState> {

    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (OnboardingAction) -> Unit,
        state: StateFlow<OnboardingState>
    ) {
        // Succeeded becomes a successful InstallFinished carrying the already-up-to-date flag, and
        // Failed becomes an unsuccessful one carrying the failure message.
        installService.progress.onEach { progress ->
            when (progress) {
                is InstallProgress.Succeeded -> dispatch(
                    OnboardingAction.InstallFinished(
                        success = true,
                        wasAlreadyUpToDate = progress.wasAlreadyUpToDate
                    )
                )
                is InstallProgress.Failed -> dispatch(
                    OnboardingAction.InstallFinished(
                        success = false,
                        error = progress.message
                    )
                )
                // Idle and in-progress updates dispatch nothing, so intermediate progress never
                // reaches the store as an action.
                InstallProgress.Idle,
                is InstallProgress.Running -> Unit
            }
        }.launchIn(scope)
    }
}
