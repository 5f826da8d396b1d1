/*
 * Creates ForgotPasswordViewModel for Koin, giving it the navigator, a Ktor HttpClient and the
 * user identity service from the resolving scope.
 */
package com.veltanix.manager.features.app_di

import androidx.lifecycle.ViewModel
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user_forgot_password.redux.ForgotPasswordViewModel
import com.veltanix.manager.features.user_identity.UserIdentityService
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ForgotPasswordViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
		// The HttpClient is taken from the Koin graph rather than built here, so its configuration
		// is set wherever that type is declared.
		return ForgotPasswordViewModel(
			navigator = scope.get<Navigator>(),
			httpClient = scope.get<HttpClient>(),
			userIdentityService = scope.get<UserIdentityService>(),
		)
	}
}
