/*
 * Maps each confirmation-email side effect to snackbar text by writing into two MutableState
 * holders owned by the screen. Compose recomposes whenever those holders change. emit runs inside
 * the screen's LaunchedEffect coroutine.
 */
package com.veltanix.manager.features.user_confirm_email.ui

import androidx.compose.runtime.MutableState

import com.veltanix.manager.features.user_confirm_email.redux.ConfirmEmailSideEffect
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.sign_up_success_validation_email_sent

import kotlinx.coroutines.flow.FlowCollector

import org.jetbrains.compose.resources.getString

// Shows one message at a time: a new result clears the other snackbar's text.
internal class ConfirmationEmailSideEffectCollector(
    private val errorMessage: MutableState<String?>,
    private val successMessage: MutableState<String?>
) : FlowCollector<ConfirmEmailSideEffect> {

    /**
     * Suspending, because getString loads the string resource asynchronously.
     */
    override suspend fun emit(effect: ConfirmEmailSideEffect) {
        when (effect) {
            is ConfirmEmailSideEffect.NewConfirmationEmailRequestSucceeded -> {
                // The error is cleared before the suspending lookup, so the old snackbar hides
                // right away rather than after the text loads.
                errorMessage.value = null
                successMessage.value = getString(Res.string.sign_up_success_validation_email_sent)
            }
            is ConfirmEmailSideEffect.NewConfirmationEmailRequestFailed -> {
                successMessage.value = null
                // effect.message is a string resource, and it is resolved into text at the moment
                // the effect is emitted.
                errorMessage.value = getString(effect.message)
            }
        }
    }
}
