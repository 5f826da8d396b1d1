/*
 * Defines the closed set of actions for the confirm-email screen; the middleware consumes the
 * navigation and resend actions itself and passes the rest onward.
 */
package com.veltanix.manager.features.user_confirm_email.redux

import com.veltanix.manager.utils.Action

sealed interface ConfirmEmailAction : Action {
    data class SetEmailAndPassword(val email: String, val password: String) : ConfirmEmailAction
    data class RequestNewConfirmationEmail(val email: String) : ConfirmEmailAction
    data object NavigateBack : ConfirmEmailAction
    data object NavigateToHome : ConfirmEmailAction
    /**
     * The middleware dispatches this as true before a resend request and false after either
     * outcome.
     */
    data class SetLoading(val loading: Boolean) : ConfirmEmailAction
    data object NavigateToChooseDJName : ConfirmEmailAction
}
