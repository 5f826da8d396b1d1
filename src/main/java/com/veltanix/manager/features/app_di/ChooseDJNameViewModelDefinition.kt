/*
 * Builds ChooseDJNameViewModel for Koin from a navigator, the user service and a coroutine scope,
 * all resolved from the given Koin scope.
 */
package com.veltanix.manager.features.app_di

import androidx.lifecycle.ViewModel
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_choose_dj_name.redux.ChooseDJNameViewModel
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChooseDJNameViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
		// The argument named externalScope receives a CoroutineScope resolved from the Koin graph, not the
		// Koin Scope passed to invoke.
		return ChooseDJNameViewModel(
			navigator = scope.get<Navigator>(),
			userService = scope.get<UserService>(),
			externalScope = scope.get<CoroutineScope>(),
		)
	}
}
