/*
 * Turns a stream of app side effects into at most one dialog and up to three snackbars (success,
 * error, information). Each of these has its own nullable remembered state: a non-null value shows
 * it, and its dismiss callback resets it to null. One coroutine collects the flow and writes those
 * states, and the composable body renders whatever is currently set.
 */
package com.veltanix.manager.features.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.veltanix.manager.features.app.redux.AppSideEffect
import com.veltanix.manager.features.app_notice.AppNotice
import com.veltanix.manager.ui_components.ErrorSnackbar
import com.veltanix.manager.ui_components.InformationSnackbar
import com.veltanix.manager.ui_components.SuccessSnackbar
import com.veltanix.manager.ui_components.dialogBox.DialogBoxBuilder
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSideEffect
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import kotlinx.coroutines.flow.SharedFlow
import org.jetbrains.compose.resources.getString
import kotlin.time.Duration.Companion.seconds

/**
 * Applies to every information snackbar, including informational notices, not only device
 * conflicts; passed on as 10,000 milliseconds.
 */
private val DEVICE_CONFLICT_SNACKBAR_DURATION = 10.seconds

@Composable
fun AppSideEffectDialogBoxAndSnackbar(
    effects: SharedFlow<AppSideEffect>,
) {
    // The handlers below keep the dialog and the information snackbar from showing at the same
    // time.
    val dialogBoxState = remember { mutableStateOf<DialogBoxStateItem?>(null) }
    val informationMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // Keyed on the flow, so a new flow instance cancels the old collector and starts a new one,
    // while the remembered states keep their values.
    LaunchedEffect(effects) {
        effects.collect { value ->
            when (value) {
                is DialogBoxSideEffect -> {
                    // Clearing the information message first keeps a device-conflict snackbar from
                    // staying up under a newly opened dialog.
                    informationMessage.value = null
                    dialogBoxState.value = value.stateItem
                }

                is AppSideEffect.ShowDeviceConflictSnackbar -> {
                    dialogBoxState.value = null
                    informationMessage.value = getString(value.message)
                }

                is AppSideEffect.ShowProductLinkResult -> {
                    val message = getString(value.message)
                    // Exactly one of success or error gets the text and the other is cleared, so a
                    // success result also hides a pending error snackbar.
                    successMessage.value = message.takeIf {
                        !value.isError
                    }
                    errorMessage.value = message.takeIf {
                        value.isError
                    }
                }

                AppSideEffect.DismissDeviceConflictNotice -> {
                    dialogBoxState.value = null
                    informationMessage.value = null
                }

                is AppSideEffect.ShowNotice -> {
                    val notice = value.notice
                    val args = notice.args
                    // The notice args are spread as format arguments; each kind sets one state and
                    // nulls the other two, e.g. an ERROR notice clears success and information.
                    val message = getString(notice.message, *args.toTypedArray())
                    successMessage.value = message.takeIf {
                        notice.kind == AppNotice.Kind.SUCCESS
                    }
                    errorMessage.value = message.takeIf {
                        notice.kind == AppNotice.Kind.ERROR
                    }
                    informationMessage.value = message.takeIf {
                        notice.kind == AppNotice.Kind.INFORMATION
                    }
                }

                is AppSideEffect.DismissProductLinkPrompt -> {
                    // Closes only a link-product dialog with the same serial number, so a
                    // dismissal for another device or dialog type leaves the current dialog open.
                    val currentDialog = dialogBoxState.value
                    if (
                        currentDialog is DialogBoxStateItem.LinkProduct
                        && currentDialog.serialNumber == value.serialNumber
                    ) {
                        dialogBoxState.value = null
                    }
                }
            }
        }
    }

    // closeDialogBox lets the dialog clear its own state when it is dismissed.
    dialogBoxState.value?.let { state ->
        DialogBoxBuilder(state, onDismiss = { dialogBoxState.value = null })
    }

    SuccessSnackbar(
        visible = successMessage.value != null,
        successMessage = successMessage.value,
        onActionClick = { successMessage.value = null }
    )

    ErrorSnackbar(
        visible = errorMessage.value != null,
        errorMessage = errorMessage.value,
        onActionClick = { errorMessage.value = null }
    )

    InformationSnackbar(
        visible = informationMessage.value != null,
        informationMessage = informationMessage.value,
        autoDismissDelayMs = DEVICE_CONFLICT_SNACKBAR_DURATION.inWholeMilliseconds,
        onActionClick = { informationMessage.value = null }
    )
}
