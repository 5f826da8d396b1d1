/*
 * One-shot outcomes of a reset request emitted by the middleware; a failure carries the message to
 * show.
 */
package com.veltanix.manager.features.user_forgot_password.redux

import com.veltanix.manager.utils.Effect

import org.jetbrains.compose.resources.StringResource

sealed interface ForgotPasswordSideEffect : Effect {
  data object ResetPasswordRequestSucceeded : ForgotPasswordSideEffect

  data class ResetPasswordRequestFailed(val message: StringResource) : ForgotPasswordSideEffect
}
