/*
 * Holds the confirm-email screen's email, password and loading flag in a Redux-style view model,
 * starting from the given credentials with loading off. The reducer changes state only when
 * credentials are set or loading is toggled. The base class is also given a middleware, built with
 * its coroutine scope, the navigator and the confirm-email service, and an auto sign-in enhancer.
 */
package com.veltanix.manager.features.user_confirm_email.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_confirm_email.ConfirmEmailService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.utils.ReduxViewModel

class ConfirmEmailViewModel(userIdentityService: UserIdentityService, userService: UserService, analyticsManager: AnalyticsManager, navigator: Navigator, confirmEmailService: ConfirmEmailService, initialEmail: String, initialPassword: String):
    ReduxViewModel<ConfirmEmailState, ConfirmEmailAction, ConfirmEmailSideEffect>(
        initialState = ConfirmEmailState(email = initialEmail, password = initialPassword, isLoading = false),
        middlewares = { coroutineScope -> listOf(ConfirmEmailMiddleware(coroutineScope, navigator, confirmEmailService)) },
        enhancers = listOf(AutoSignInEnhancer(userIdentityService, userService, analyticsManager, navigator))
    ) {

    override fun reduce(action: ConfirmEmailAction): ConfirmEmailState {
        return when (action) {
            is ConfirmEmailAction.SetEmailAndPassword -> {
                // Replacing the credentials also clears loading, so a pending spinner ends once
                // new values arrive.
                currentState.copy(email = action.email, password = action.password, isLoading = false)
            }
            is ConfirmEmailAction.SetLoading -> {
                currentState.copy(isLoading = action.loading)
            }
            else -> {
                Logger.warn("ConfirmEmailViewModel -> TODO - implement dispatch action ${action}")
                currentState
            }
        }
    }
}
