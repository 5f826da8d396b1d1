/*
 * Holds the entered email, its format error (null when none) and the request-in-flight flag.
 */
package com.veltanix.manager.features.user_forgot_password.redux

import com.veltanix.manager.utils.State

import org.jetbrains.compose.resources.StringResource

data class ForgotPasswordState(
  val email: String? = null,
  val emailFormatError: StringResource? = null,
  val loading: Boolean = false,
) : State
