/*
 * Gives Koin a factory for ConnectionProductViewModel, which pulls its seven services from the
 * resolving scope on every call.
 */
package com.veltanix.manager.features.app_di

import androidx.lifecycle.ViewModel
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductViewModel
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameService
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotService
import com.veltanix.manager.features.user.UserService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The declared result is the androidx ViewModel base type, so whoever invokes this definition sees
 * the connection view model only through that type.
 */
class ConnectionProductViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
		// Each get runs when invoke is called, in argument order. A missing definition makes Koin
		// throw before the constructor is reached.
		return ConnectionProductViewModel(
			navigator = scope.get<Navigator>(),
			phaseSelectionService = scope.get<PhaseSelectionService>(),
			appLocaleService = scope.get<AppLocaleService>(),
			userService = scope.get<UserService>(),
			deviceSnapshotService = scope.get<DeviceSnapshotService>(),
			onboardingEligibilityService = scope.get<OnboardingEligibilityService>(),
			connectedDeviceNameService = scope.get<ConnectedDeviceNameService>(),
		)
	}
}
