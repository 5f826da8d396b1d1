/*
 * Turns a stream of screen effects into UI: a dialog when an effect is a DialogBoxSideEffect, and
 * success or error snackbars when the caller's mapping functions return text. One coroutine
 * collects the flow and writes three remembered state values, which the composable part reads to
 * decide what to show.
 */
package com.veltanix.manager.ui_components.updates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.veltanix.manager.ui_components.ErrorSnackbar
import com.veltanix.manager.ui_components.SuccessSnackbar
import com.veltanix.manager.ui_components.dialogBox.DialogBoxBuilder
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSideEffect
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem

import kotlinx.coroutines.flow.SharedFlow

@Composable
fun <T: Any?> UpdateScreenSideEffects(
    effects: SharedFlow<T>,
    successMessageFor: suspend (T) -> String? = { null },
    errorMessageFor: suspend (T) -> String? = { null },
) {
                var errorMessage by remember { mutableStateOf<String?>(null) }
                var successMessage by remember { mutableStateOf<String?>(null) }

                var dialogBoxState by remember { mutableStateOf<DialogBoxStateItem?>(null) }

                // Keyed on the flow instance, so collection restarts if a different flow is
                // passed.
                LaunchedEffect(effects) {
                    effects.collect { effect ->
                        val dialogEffect = effect as? DialogBoxSideEffect
                        // A newer dialog effect replaces any dialog already shown.
                        dialogEffect?.let { dialogBoxState = it.stateItem }

                        successMessageFor(effect)?.let {
                            errorMessage = null
                            successMessage = it
                        }

                        // Both mappers run for every effect; if both return text, the error wins
                        // because it is applied second and clears the success message.
                        errorMessageFor(effect)?.let {
                            errorMessage = it
                            successMessage = null
                        }
                    }
                }

                // Dismissing clears the state, so the dialog leaves the composition until another
                // dialog effect arrives.
                dialogBoxState?.let { state ->
                    DialogBoxBuilder(state = state, onDismiss = { dialogBoxState = null })
                }

                SuccessSnackbar(
                    visible = successMessage != null,
                    successMessage = successMessage,
                    onActionClick = { successMessage = null }
                )
                ErrorSnackbar(
                    visible = errorMessage != null,
                    errorMessage = errorMessage,
                    onActionClick = { errorMessage = null }
                )
            }
