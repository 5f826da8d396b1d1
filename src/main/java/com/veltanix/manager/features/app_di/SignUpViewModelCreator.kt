/*
 * Creates the sign-up view model from five dependencies resolved by type from the given Koin
 * scope, ignoring any injection parameters.
 */
package com.veltanix.manager.features.app_di

import androidx.lifecycle.ViewModel
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_sign_up.SignUpService
import com.veltanix.manager.features.user_sign_up.redux.SignUpViewModel
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SignUpViewModelCreator : Function2<Scope, ParametersHolder, ViewModel> {
  override fun invoke(scope: Scope, it: ParametersHolder): ViewModel {
    // Arguments are positional, so their order must follow the view model's constructor; a scope
    // lacking any of these types makes resolution throw before construction starts.
    return SignUpViewModel(
        scope.get<Navigator>(),
        scope.get<SignUpService>(),
        scope.get<UserIdentityService>(),
        scope.get<AnalyticsManager>(),
        scope.get<CoroutineScope>()
    )
  }
}
