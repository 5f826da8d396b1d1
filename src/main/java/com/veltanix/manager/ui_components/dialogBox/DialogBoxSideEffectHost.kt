/*
 * Shows one dialog at a time from a shared flow of effects, keeping the latest requested item in
 * remembered state until it is dismissed.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.SharedFlow

@Composable
fun DialogBoxSideEffectHost(
    effects: SharedFlow<*>,
    isShown: Boolean = true,
) {
    var state: DialogBoxStateItem? by remember { mutableStateOf<DialogBoxStateItem?>(null) }

    // Keyed on the flow, so a new flow restarts collection; effects of any other type are ignored.
    LaunchedEffect(effects) {
        effects.collect { effect ->
            when (effect) {
                is DialogBoxSideEffect -> state = effect.stateItem

                is DialogBoxDismissSideEffect -> state = null
            }
        }
    }

    // A false isShown hides the item without clearing it, so the dialog returns once isShown is
    // true again.
    val item = if (isShown) state else null
    if (item != null) {
        DialogBoxBuilder(
            item,
            { state = null },
        )
    }
}
