/*
 * Creates ConfirmEmailViewModel for Koin, combining identity, user, analytics, navigation and
 * email-confirmation services with email and password strings taken from the definition parameters.
 */
package com.veltanix.manager.features.app_di

import androidx.lifecycle.ViewModel
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_confirm_email.ConfirmEmailService
import com.veltanix.manager.features.user_confirm_email.redux.ConfirmEmailViewModel
import com.veltanix.manager.features.user_identity.UserIdentityService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matches Koin's function shape of scope plus parameters and returns the result typed as the
 * androidx ViewModel.
 */
class ConfirmEmailViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
		// Lookups run in argument order, so a missing service stops construction before the
		// credential strings are requested.
		return ConfirmEmailViewModel(
			userIdentityService = scope.get<UserIdentityService>(),
			userService = scope.get<UserService>(),
			analyticsManager = scope.get<AnalyticsManager>(),
			navigator = scope.get<Navigator>(),
			confirmEmailService = scope.get<ConfirmEmailService>(),
			initialEmail = parameters.get<String>(0),
			initialPassword = parameters.get<String>(1),
		)
	}
}
