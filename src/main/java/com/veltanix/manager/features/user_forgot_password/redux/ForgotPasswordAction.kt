/*
 * Lists the actions of the forgot-password flow; the middleware handles SetEmail,
 * RequestResetPassword and NavigateBack itself and forwards the rest unchanged.
 */
package com.veltanix.manager.features.user_forgot_password.redux

import com.veltanix.manager.utils.Action

import org.jetbrains.compose.resources.StringResource

sealed interface ForgotPasswordAction : Action {
  data class SetLoading(val loading: Boolean) : ForgotPasswordAction

  data object NavigateBack : ForgotPasswordAction

  data class SetEmail(val email: String, val hasAlreadyFormatError: Boolean) : ForgotPasswordAction

  data class SetEmailFormatError(val emailFormatError: StringResource?) : ForgotPasswordAction

  /**
   * A null email is validated as an empty string.
   */
  data class RequestResetPassword(val email: String?) : ForgotPasswordAction
}
