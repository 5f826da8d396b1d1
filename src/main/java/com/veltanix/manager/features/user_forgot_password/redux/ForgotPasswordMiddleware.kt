/*
 * Intercepts forgot-password actions before they continue down the chain. It re-validates the
 * email on every edit, validates a reset request and then sends it on a coroutine, and turns
 * back-navigation into a jump to sign-in. Other actions go on through context.next without change.
 * A reset request turns loading on before the launch and off again once the result arrives. It
 * then emits a success or failure side effect for the screen.
 */
package com.veltanix.manager.features.user_forgot_password.redux

import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SignInScreenRouteKey
import com.veltanix.manager.features.server_http_client.toHttpErrorStringResource
import com.veltanix.manager.features.user_forgot_password.ForgotPasswordService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.utils.Middleware

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ForgotPasswordMiddleware(
  private val coroutineScope: CoroutineScope,
  private val navigator: Navigator,
  private val forgotPasswordService: ForgotPasswordService,
  private val userIdentityService: UserIdentityService,
) : Middleware<ForgotPasswordAction, ForgotPasswordSideEffect> {
  override fun onDispatched(
    context: Middleware.Context<ForgotPasswordAction, ForgotPasswordSideEffect>,
    action: ForgotPasswordAction
  ) = when (action) {
    ForgotPasswordAction.NavigateBack -> handleNavigateBackAction(action)
    is ForgotPasswordAction.SetEmail -> handleSetEmailAction(context, action)
    is ForgotPasswordAction.RequestResetPassword -> handleRequestResetPasswordAction(context, action)
    else -> context.next(action)
  }

  private fun handleSetEmailAction(
    context: Middleware.Context<ForgotPasswordAction, ForgotPasswordSideEffect>,
    action: ForgotPasswordAction.SetEmail
  ) {
    // The email is forwarded first so that the format error set next follows it; each edit re-sets
    // the error, to null when the address is valid.
    context.next(action)
    val (valid, errorMessage) = userIdentityService.isValidEmail(action.email)
    context.next(ForgotPasswordAction.SetEmailFormatError(if (!valid) errorMessage else null))
  }

  private fun handleRequestResetPasswordAction(
    context: Middleware.Context<ForgotPasswordAction, ForgotPasswordSideEffect>,
    action: ForgotPasswordAction.RequestResetPassword
  ) {
    // Only send the reset request for a valid email; otherwise report the format error
    val emailAddress = action.email ?: ""
    val (valid, errorMessage) = userIdentityService.isValidEmail(emailAddress)
    if (valid) {
      context.next(ForgotPasswordAction.SetLoading(true))

      coroutineScope.launch {
        val result = forgotPasswordService.resetPassword(checkNotNull(action.email))
        if (result.isSuccess) {
          context.next(ForgotPasswordAction.SetLoading(false))
          context.emitSideEffect(ForgotPasswordSideEffect.ResetPasswordRequestSucceeded)
        }
        // A failed Result carries an exception, so loading is cleared here too, and the error is
        // mapped to a string resource for display.
        result.exceptionOrNull()?.let { error ->
          context.next(ForgotPasswordAction.SetLoading(false))
          context.emitSideEffect(ForgotPasswordSideEffect.ResetPasswordRequestFailed(error.toHttpErrorStringResource()))
        }
      }
    } else {
      context.next(ForgotPasswordAction.SetEmailFormatError(errorMessage))
    }
  }

  /**
   * NavigateBack is consumed here and never passed on; it always goes to the sign-in route.
   */
  private fun handleNavigateBackAction(action: ForgotPasswordAction) {
    navigator.goTo(SignInScreenRouteKey())
  }
}
