/*
 * Builds a Redux-style view model for sign-up that starts from an empty SignUpState and runs a
 * single SignUpMiddleware. The middleware gets the navigator, services, analytics and both the
 * external and view-model scopes. reduce turns each action into a new state by copying
 * currentState. Validation errors arrive already computed inside the actions, and the reducer only
 * stores them.
 */
package com.veltanix.manager.features.user_sign_up.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_sign_up.SignUpService
import com.veltanix.manager.utils.ReduxViewModel

import kotlinx.coroutines.CoroutineScope

class SignUpViewModel(
    navigator: Navigator,
    signupService: SignUpService,
    userIdentityService: UserIdentityService,
    analyticsManager: AnalyticsManager,
    externalScope: CoroutineScope,
) : ReduxViewModel<SignUpState, SignUpAction, SignUpSideEffect>(
    initialState = SignUpState(),
    middlewares = { viewModelScope ->
        listOf(
            SignUpMiddleware(
                externalScope = externalScope,
                coroutineScope = viewModelScope,
                navigator = navigator,
                signUpService = signupService,
                userIdentityService = userIdentityService,
                analyticsManager = analyticsManager
            )
        )
    }
) {
    // SetEmail writes the email and its error together, so a null error clears any earlier one.
    // SetPasswords likewise overwrites all four password fields at once.
    override fun reduce(action: SignUpAction): SignUpState = when (action) {

        is SignUpAction.SetEmail -> currentState.copy(
            email = action.email,
            emailFormatError = action.emailFormatError
        )

        is SignUpAction.SetPasswords -> currentState.copy(
            password = action.password,
            confirmPassword = action.confirmPassword,
            passwordFormatError = action.passwordFormatError,
            confirmPasswordError = action.confirmPasswordError
        )

        is SignUpAction.SetLoading -> currentState.copy(
            isLoading = action.loading
        )

        else -> {
            // Any other action is only logged as a warning and returns the same state, leaving the
            // UI unchanged.
            Logger.warn("SignUpViewModel -> TODO - implement dispatch action $action")
            currentState
        }
    }

}
