/*
 * Defines the actions dispatched to the sign-up view model, pairing entered field values with
 * optional validation errors; null means no error.
 */
package com.veltanix.manager.features.user_sign_up.redux

import com.veltanix.manager.utils.Action
import org.jetbrains.compose.resources.StringResource

sealed interface SignUpAction: Action{
    data class SetEmail(val email: String, val emailFormatError: StringResource?):SignUpAction
    /**
     * The password error is plain text, while the confirmation error is a string resource.
     */
    data class SetPasswords(val password: String,val confirmPassword: String, val passwordFormatError: String?, val confirmPasswordError: StringResource?): SignUpAction
    data class SetLoading(val loading: Boolean): SignUpAction
    data object NavigateToSignIn: SignUpAction
    data class RequestSignUp(val email: String,val password: String, val confirmPassword: String): SignUpAction
}
