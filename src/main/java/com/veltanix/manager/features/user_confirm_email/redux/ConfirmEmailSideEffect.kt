/*
 * One-shot outcomes of a resend request, emitted by the middleware; the failure carries a
 * StringResource for the error message.
 */
package com.veltanix.manager.features.user_confirm_email.redux

import com.veltanix.manager.utils.Effect
import org.jetbrains.compose.resources.StringResource

sealed interface ConfirmEmailSideEffect : Effect {
    data object NewConfirmationEmailRequestSucceeded : ConfirmEmailSideEffect
    data class NewConfirmationEmailRequestFailed(val message: StringResource) : ConfirmEmailSideEffect
}
