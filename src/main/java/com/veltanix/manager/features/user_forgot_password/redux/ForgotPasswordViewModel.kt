/*
 * Holds the forgot-password screen's state and maps actions to new states. The base class gets a
 * default ForgotPasswordState, no side effects, and a factory that, given a scope, builds one
 * ForgotPasswordMiddleware with the navigator, a ForgotPasswordServiceImpl over the HttpClient,
 * and the identity service.
 */
package com.veltanix.manager.features.user_forgot_password.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user_forgot_password.ForgotPasswordServiceImpl
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.utils.ReduxViewModel

import io.ktor.client.HttpClient

class ForgotPasswordViewModel(
    navigator: Navigator,
    httpClient: HttpClient,
    userIdentityService: UserIdentityService,
) : ReduxViewModel<ForgotPasswordState, ForgotPasswordAction, ForgotPasswordSideEffect>(
    initialState = ForgotPasswordState(),
    middlewares = { scope ->
        listOf(
            ForgotPasswordMiddleware(
                coroutineScope = scope,
                navigator = navigator,
                forgotPasswordService = ForgotPasswordServiceImpl(httpClient),
                userIdentityService = userIdentityService,
            )
        )
    },
    enhancers = listOf(),
) {

    // Each handled action copies currentState with one field changed, so the other fields carry
    // over; SetLoading(true), for example, keeps email and emailFormatError.
    override fun reduce(action: ForgotPasswordAction): ForgotPasswordState {
        return when (action) {
            is ForgotPasswordAction.SetEmail -> currentState.copy(email = action.email)
            is ForgotPasswordAction.SetEmailFormatError -> currentState.copy(emailFormatError = action.emailFormatError)
            is ForgotPasswordAction.SetLoading -> currentState.copy(loading = action.loading)
            else -> {
                // Any other action is logged, and the state stays unchanged.
                Logger.warn("ForgotPasswordViewModel -> TODO - implement dispatch action $action")
                currentState
            }
        }
    }
}
