/*
 * Intercepts sign-in actions before they reach the rest of the chain. It validates email and
 * password input and follows each input action with a matching format-error action through
 * context.next. It runs the sign-in request on coroutineScope; on success it stores the profile
 * and navigates, and on failure it resets loading and emits an error side effect. Navigation and
 * language actions are handled here, and any other action passes through unchanged.
 */
package com.veltanix.manager.features.user_sign_in.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.ConfirmEmailScreenRouteKey
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.ForgotPasswordScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SignUpScreenRouteKey
import com.veltanix.manager.features.server_http_client.clearBearerTokens
import com.veltanix.manager.features.server_http_client.toHttpErrorStringResource
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.utils.Middleware
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.sign_in_error_wrong_credentials
import io.ktor.client.HttpClient
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Analytics events are launched on externalScope rather than coroutineScope, so each logging job
 * belongs to a separate scope from the sign-in work that started it.
 */
class SignInMiddleware(
    private val coroutineScope: CoroutineScope,
    private val navigator: Navigator,
    private val userIdentityService: UserIdentityService,
    private val userService: UserService,
    private val userRepository: UserRepository,
    private val appLocaleService: AppLocaleService,
    private val analyticsManager: AnalyticsManager,
    private val httpClient: HttpClient,
    private val externalScope: CoroutineScope,
) : Middleware<SignInAction, SignInSideEffect> {

    override fun onDispatched(
        context: Middleware.Context<SignInAction, SignInSideEffect>,
        action: SignInAction,
    ) {
        // The navigation and language branches never call context.next, so later middleware and
        // the reducer never see those actions.
        when (action) {
            is SignInAction.SetEmail -> handleSetEmailAction(context, action)

            is SignInAction.SetPassword -> handleSetPasswordAction(context, action)

            is SignInAction.NavigateToForgotPassword -> {
                handleNavigateToForgotPasswordAction(action)
            }

            is SignInAction.NavigateToSignUp -> handleNavigateToSignUpAction(action)

            is SignInAction.RequestSignIn -> handleRequestSignInAction(context, action)

            is SignInAction.ChangeLanguage -> handleChangeLanguageAction(action)

            else -> context.next(action)
        }
    }

    private fun handleChangeLanguageAction(action: SignInAction.ChangeLanguage) {
        val language = action.language
        // The user id is null when no user is loaded, and setLocale still runs in that case.
        val currentUserId = userService.currentUser.value?.userId
        appLocaleService.setLocale(language, currentUserId)
    }

    private fun handleSetEmailAction(
        context: Middleware.Context<SignInAction, SignInSideEffect>,
        action: SignInAction.SetEmail,
    ) {
        // The original action is forwarded first, so state holds the new email before its format
        // error is updated.
        context.next(action)

        val emailFormatError =
            userIdentityService.isValidEmail(action.email).second

        // The second value from isValidEmail is what gets dispatched; for example, a valid email
        // yields null, which clears any error shown earlier.
        context.next(
            SignInAction.SetEmailFormatError(
                if (action.hasAlreadyFormatError || emailFormatError != null) {
                    emailFormatError
                } else {
                    null
                }
            )
        )
    }

    private fun handleSetPasswordAction(
        context: Middleware.Context<SignInAction, SignInSideEffect>,
        action: SignInAction.SetPassword,
    ) {
        context.next(action)

        val passwordFormatError =
            userIdentityService.isValidPassword(action.password).second

        // This is sent on every keystroke, even when null, so a fixed password replaces an earlier
        // error with null.
        context.next(SignInAction.SetPasswordFormatError(passwordFormatError))
    }

    private fun handleRequestSignInAction(
        context: Middleware.Context<SignInAction, SignInSideEffect>,
        action: SignInAction.RequestSignIn,
    ) {
        // Only the email format is checked before sending the request. An invalid email forwards a
        // format error, and the RequestSignIn action itself is not forwarded.
        val isValidData = userIdentityService.isValidEmail(action.email)
        if (isValidData.first) {
            context.next(action)

            // Loading is only set to false again on the two error-message branches below; the
            // success and unverified-email paths leave this screen instead.
            context.next(SignInAction.SetLoading(true))

            coroutineScope.launch {
                // Each getOrThrow turns a failed Result into an exception, so a failure at any
                // step stops the later steps and lands in onFailure.
                runCatching {
                    userIdentityService.signIn(action.email, action.password).getOrThrow()
                    // Cached bearer tokens are cleared between sign-in and the user refresh, so
                    // the refresh does not reuse tokens cached before this sign-in.
                    httpClient.clearBearerTokens()
                    userService.refreshCurrentUser().getOrThrow()
                }
                    .onSuccess { userEntity ->
                        println("signIn fetch onSuccess")
                        externalScope.launch {
                            analyticsManager.logEvent("account_sign_in_success")
                        }

                        // The profile returned by refreshCurrentUser is written before navigating
                        // away.
                        userRepository.writeUserProfile(userEntity)

                        navigator.goTo(
                            ConnectionProductScreenRouteKey(),
                            clearHistory = true,
                        )
                    }
                    .onFailure { error ->
                        Logger.error("signIn fetch onFailure", error)
                        externalScope.launch {
                            analyticsManager.logEvent(
                                "account_sign_in_error",
                                mapOf("error" to error.toString()),
                            )
                        }

                        // The failure type decides the outcome: wrong credentials show a fixed
                        // message, an unverified email moves to email confirmation, and anything
                        // else is mapped to an HTTP error message.
                        if (error is UserIdentityService.UserIdentityServiceException.InvalidCredentials) {
                            println("signIn fetch InvalidCredentials")
                            context.next(SignInAction.SetLoading(false))

                            context.emitSideEffect(
                                SignInSideEffect.SignInError(
                                    Res.string.sign_in_error_wrong_credentials,
                                )
                            )
                        } else if (error is UserIdentityService.UserIdentityServiceException.UnverifiedEmail) {
                            println("signIn fetch UnverifiedEmail")
                            // The entered email and password are passed along to the confirmation
                            // screen, which replaces this one.
                            navigator.goTo(
                                ConfirmEmailScreenRouteKey(action.email, action.password),
                                clearHistory = true,
                            )
                        } else {
                            println("signIn fetch else")
                            // This branch covers network or server errors from any of the three
                            // steps, including refreshCurrentUser.
                            context.next(SignInAction.SetLoading(false))
                            context.emitSideEffect(
                                SignInSideEffect.SignInError(error.toHttpErrorStringResource())
                            )
                        }
                    }
            }
        } else {
            println("signIn fetch else")
            context.next(SignInAction.SetEmailFormatError(isValidData.second))
        }
    }

    private fun handleNavigateToSignUpAction(action: SignInAction.NavigateToSignUp) {

        // clearHistory replaces the sign-in screen rather than stacking on top of it.
        navigator.goTo(SignUpScreenRouteKey, clearHistory = true)
    }

    private fun handleNavigateToForgotPasswordAction(
        action: SignInAction.NavigateToForgotPassword,
    ) {
        navigator.goTo(ForgotPasswordScreenRouteKey, clearHistory = true)
    }
}
