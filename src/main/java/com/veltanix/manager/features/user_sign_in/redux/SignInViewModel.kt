/*
 * Drives the sign-in screen through a Redux-style view model. The initial state is seeded from an
 * optional prefilled email and an optional redirection snackbar message. A single
 * SignInMiddleware, created with the view model's scope, receives the services it needs. reduce
 * turns each dispatched action into a new SignInState copy. Field edits, format errors, submitted
 * credentials and the loading flag are all kept in that one state.
 */
package com.veltanix.manager.features.user_sign_in.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.utils.ReduxViewModel
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope

/**
 * Only the last two parameters shape the initial state, and all others are handed unchanged to the
 * middleware, so a null prefilledEmail simply starts the email field as null.
 */
class SignInViewModel(
    navigator: Navigator,
    userIdentityService: UserIdentityService,
    userService: UserService,
    analyticsManager: AnalyticsManager,
    httpClient: HttpClient,
    externalScope: CoroutineScope,
    userRepository: UserRepository,
    appLocaleService: AppLocaleService,

    redirectionSnackbarMessage: SnackbarRouteMessage?,
    prefilledEmail: String?,
) : ReduxViewModel<SignInState, SignInAction, SignInSideEffect>(
    initialState = SignInState(
        email = prefilledEmail,
        redirectionSnackbarMessage = redirectionSnackbarMessage,
    ),
    middlewares = { scope ->
        listOf(
            SignInMiddleware(
                coroutineScope = scope,
                navigator = navigator,
                userIdentityService = userIdentityService,
                userService = userService,
                userRepository = userRepository,
                appLocaleService = appLocaleService,
                analyticsManager = analyticsManager,
                httpClient = httpClient,
                externalScope = externalScope,
            ),
        )
    },
) {

    // Each branch copies currentState and overwrites only the fields its action carries;
    // RequestSignIn writes email and password at once, so submitting email "a" replaces whatever
    // SetEmail stored earlier.
    override fun reduce(action: SignInAction): SignInState = when (action) {
        is SignInAction.SetEmail -> currentState.copy(
            email = action.email,
        )

        is SignInAction.SetPassword -> currentState.copy(
            password = action.password,
        )

        is SignInAction.SetEmailFormatError -> currentState.copy(
            emailFormatError = action.emailFormatError,
        )

        is SignInAction.SetPasswordFormatError -> currentState.copy(
            passwordFormatError = action.passwordFormatError,
        )

        is SignInAction.RequestSignIn -> currentState.copy(
            email = action.email,
            password = action.password,
        )

        is SignInAction.SetLoading -> currentState.copy(
            isLoading = action.loading,
        )

        else -> {
            // Unhandled actions are logged and leave the state unchanged
            Logger.warn("SignInViewModel -> TODO - implement dispatch action $action")
            return currentState
        }
    }
}
