/*
 * Watches the list of available devices together with the onboarding state, and dispatches
 * DeviceDisconnected when a ready device drops out of the list. The check runs again whenever
 * either flow emits. Install progress is only read, not collected, so a change there does not by
 * itself trigger a check.
 */
package com.veltanix.manager.features.phase_onboarding.redux

import com.veltanix.manager.features.phase_onboarding.InstallProgress
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class OnboardingDeviceConnectionEnhancer(
  private val phaseSelectionService: PhaseSelectionService,
  private val installService: OnboardingInstallService,
) : Enhancer<OnboardingAction, OnboardingState> {

  override fun onCreate(
    scope: CoroutineScope,
    dispatch: (OnboardingAction) -> Unit,
    state: StateFlow<OnboardingState>,
  ) {
    // The device counts as disconnected once it is ready but no longer listed and no install is running.
    phaseSelectionService.availableEntries.combine(state) { entries, currentState ->
      currentState is OnboardingState.Ready &&
        entries.none { it.serialNumber == currentState.serialNumber } &&
        installService.progress.value is InstallProgress.Idle
    }.onEach { disconnected ->
      if (disconnected) dispatch(OnboardingAction.DeviceDisconnected)
    }.launchIn(scope)
  }
}
