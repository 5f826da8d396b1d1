/*
 * Holds the sign-in screen's immutable UI state; every field has a default, so SignInState()
 * describes an empty, idle form with no errors or message.
 */
package com.veltanix.manager.features.user_sign_in.redux

import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.utils.State
import org.jetbrains.compose.resources.StringResource

data class SignInState(
	val email: String? = null,
	val password: String? = null,
	val emailFormatError: StringResource? = null,
	val passwordFormatError: String? = null,
	val redirectionSnackbarMessage: SnackbarRouteMessage? = null,

	val isLoading: Boolean = false,
) : State
