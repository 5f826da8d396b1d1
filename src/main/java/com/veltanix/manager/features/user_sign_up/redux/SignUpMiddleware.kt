/*
 * Validates sign-up input and runs the sign-up request. Field edits pass on with error resources
 * attached. A sign-up request is checked as a whole: if any check fails, it is re-sent as SetEmail
 * and SetPasswords actions. If all checks pass, loading is set and the service call runs in
 * coroutineScope. The outcome comes back through context.next, navigation or an emitted side
 * effect, while analytics events are launched in externalScope.
 */
package com.veltanix.manager.features.user_sign_up.redux

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.ConfirmEmailScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SignInScreenRouteKey
import com.veltanix.manager.features.server_http_client.toHttpErrorStringResource
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_sign_up.SignUpService
import com.veltanix.manager.utils.Middleware
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.sign_in_password_mismatch_hint
import com.veltanix.phase_manager.resources.sign_up_email_conflict
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SignUpMiddleware(
    private val externalScope: CoroutineScope,
    private val coroutineScope: CoroutineScope,
    private val navigator: Navigator,
    private val signUpService: SignUpService,
    private val userIdentityService: UserIdentityService,
    private val analyticsManager: AnalyticsManager
) : Middleware<SignUpAction, SignUpSideEffect> {

    override fun onDispatched(
        context: Middleware.Context<SignUpAction, SignUpSideEffect>,
        action: SignUpAction
    ) {
        // Actions without a handler pass through unchanged. Handled ones are forwarded in
        // rewritten form, except NavigateToSignIn, which is consumed.
        when (action) {
            is SignUpAction.SetEmail -> handleSetEmailAction(context, action)
            is SignUpAction.SetPasswords -> handleSetPasswordsAction(context, action)
            is SignUpAction.NavigateToSignIn -> handleNavigateToSignInAction(action)
            is SignUpAction.RequestSignUp -> handleRequestSignUpAction(context, action)
            else -> context.next(action)
        }
    }

    private fun handleSetEmailAction(
        context: Middleware.Context<SignUpAction, SignUpSideEffect>,
        action: SignUpAction.SetEmail,
    ) {
        // Only the error resource is kept; the validity flag is dropped because the error is null
        // when the email is valid.
        val (_, emailError) = userIdentityService.isValidEmail(action.email)
        context.next(action.copy(emailFormatError = emailError))
    }

    private fun handleSetPasswordsAction(
        context: Middleware.Context<SignUpAction, SignUpSideEffect>,
        action: SignUpAction.SetPasswords,
    ) {
        val (_, passwordError) = userIdentityService.isValidPassword(action.password)
        // Example: password "abc123" with confirm "" gives null, with "abc124" gives the mismatch
        // hint, and with "abc123" gives null.
        val confirmPasswordError = when {
            action.confirmPassword.isEmpty() -> null
            action.password != action.confirmPassword -> Res.string.sign_in_password_mismatch_hint
            else -> null
        }

        context.next(action.copy(
            passwordFormatError = passwordError,
            confirmPasswordError = confirmPasswordError
        ))
    }

    private fun handleRequestSignUpAction(
        context: Middleware.Context<SignUpAction, SignUpSideEffect>,
        action: SignUpAction.RequestSignUp,
    ) {
        val (isEmailValid, emailError) = userIdentityService.isValidEmail(action.email)
        val (isPasswordValid, passwordError) = userIdentityService.isValidPassword(action.password)
        // An empty confirmation is treated as a mismatch
        val isPasswordMatch = action.password == action.confirmPassword

        // All three checks run before branching, so every field's error is reported at once rather
        // than only the first one that fails.
        if (!isEmailValid || !isPasswordValid || !isPasswordMatch) {
            val confirmPasswordError =
                if (isPasswordMatch) null else Res.string.sign_in_password_mismatch_hint
            // Forwards the same SetEmail and SetPasswords shapes the field handlers produce,
            // carrying the errors computed here.
            context.next(SignUpAction.SetEmail(action.email, emailError))
            context.next(
                SignUpAction.SetPasswords(
                    action.password, action.confirmPassword, passwordError, confirmPasswordError
                )
            )
        } else {
            context.next(SignUpAction.SetLoading(true))
            // The request runs asynchronously, and loading stays true until one of the result
            // branches below resets it.
            coroutineScope.launch {
                val result = signUpService.signUp(action.email, action.password)

                if (result.isSuccess) {
                    // Logging is launched in externalScope, apart from the request's scope, so it
                    // does not hold up the state updates that follow.
                    externalScope.launch {
                        analyticsManager.logEvent("account_sign_up_success")
                    }
                    context.next(SignUpAction.SetLoading(false))
                    navigator.goTo(ConfirmEmailScreenRouteKey(action.email, action.password), clearHistory = true)
                }

                result.exceptionOrNull()?.let { error ->
                    externalScope.launch {
                        analyticsManager.logEvent("account_sign_up_error", mapOf("error" to error.toString()))
                    }
                    context.next(SignUpAction.SetLoading(false))
                    // On any failure both password fields and their errors are cleared, while the
                    // entered email is kept.
                    context.next(
                        SignUpAction.SetPasswords(
                            "", "", null, null,
                        )
                    )

                    // An existing-email conflict shows as an inline email error. Every other
                    // failure becomes a one-shot SignUpError side effect whose message is derived
                    // from the exception.
                    if (error is SignUpService.EmailAlreadyExist) {
                        context.next(SignUpAction.SetEmail(
                            action.email, Res.string.sign_up_email_conflict
                        ))
                    } else {
                        context.emitSideEffect(SignUpSideEffect.SignUpError(
                            error.toHttpErrorStringResource()
                        ))
                    }
                }
            }
        }
    }

    private fun handleNavigateToSignInAction(
        action: SignUpAction.NavigateToSignIn,
    ) {
        // Does not call context.next, so nothing further down the chain sees this action.
        navigator.goTo(SignInScreenRouteKey(), clearHistory = true)
    }
}
