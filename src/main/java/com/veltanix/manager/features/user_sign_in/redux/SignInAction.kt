/*
 * Lists every action the sign-in flow can dispatch: form edits and their validation errors,
 * navigation requests, the sign-in request with its loading flag, and a language change.
 */
package com.veltanix.manager.features.user_sign_in.redux

import com.veltanix.manager.utils.Action
import java.util.Locale
import org.jetbrains.compose.resources.StringResource

sealed interface SignInAction : Action {
	data class SetEmail(val email: String, val hasAlreadyFormatError: Boolean) : SignInAction
	data class SetPassword(val password: String) : SignInAction
	data class SetEmailFormatError(val emailFormatError: StringResource?) : SignInAction
	data class SetPasswordFormatError(val passwordFormatError: String?) : SignInAction
	data object NavigateToSignUp : SignInAction
	data object NavigateToForgotPassword : SignInAction

	/**
	 * The credentials travel in the action itself, apart from the email and password fields held
	 * in SignInState.
	 */
	data class RequestSignIn(val email: String, val password: String) : SignInAction
	data class SetLoading(val loading: Boolean) : SignInAction

	data class ChangeLanguage(val language: Locale) : SignInAction
}
