/*
 * Holds the screen's email, password and the loading flag shown during a resend request.
 */
package com.veltanix.manager.features.user_confirm_email.redux

import com.veltanix.manager.utils.State

data class ConfirmEmailState(
    val email: String,
    val password: String,
    val isLoading: Boolean,
) : State
