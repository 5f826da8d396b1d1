/*
 * Holds one immutable snapshot of the sign-up form: the three typed inputs, a validation error for
 * each, and a loading flag. canSignUp derives from these whether submission is allowed.
 */
package com.veltanix.manager.features.user_sign_up.redux

import com.veltanix.manager.utils.State

import org.jetbrains.compose.resources.StringResource

data class SignUpState(
    val email: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val emailFormatError: StringResource? = null,
    val passwordFormatError: String? = null,
    val confirmPasswordError: StringResource? = null,
    val isLoading: Boolean = false,
) : State {
    /**
     * True only when all three errors are null and all three inputs are non-empty; for example, a
     * valid email and password with an empty confirmPassword gives false.
     */
    fun canSignUp() =
        emailFormatError == null
            && passwordFormatError == null
            && confirmPasswordError == null
            && email.isNotEmpty()
            && password.isNotEmpty()
            && confirmPassword.isNotEmpty()
}
