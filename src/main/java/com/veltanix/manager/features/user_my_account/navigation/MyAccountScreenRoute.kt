/*
 * Wires the my-account screen to its view model and turns the view model's one-shot effects into
 * visible UI. The route gets the view model and products service from Koin, starts a product
 * refresh, and renders MyAccountScreen with the view model's state and dispatch. It also mounts a
 * collector that maps each effect to a remembered dialog item, success message or error message.
 * Each of these is shown while it is non-null and cleared by its dismiss callback.
 */
package com.veltanix.manager.features.user_my_account.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.features.user_my_account.redux.MyAccountSideEffect
import com.veltanix.manager.features.user_my_account.redux.MyAccountViewModel
import com.veltanix.manager.features.user_my_account.ui.MyAccountScreen
import com.veltanix.manager.ui_components.ErrorSnackbar
import com.veltanix.manager.ui_components.SuccessSnackbar
import com.veltanix.manager.ui_components.dialogBox.DialogBoxBuilder
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSideEffect
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.link_request_fail
import com.veltanix.phase_manager.resources.link_request_fail_conflict
import com.veltanix.phase_manager.resources.link_request_success
import com.veltanix.phase_manager.resources.save_account_fail
import com.veltanix.phase_manager.resources.modal_password_change_success
import com.veltanix.phase_manager.resources.save_account_success
import com.veltanix.phase_manager.resources.update_modal_error_title
import com.veltanix.phase_manager.resources.unlink_request_fail
import com.veltanix.phase_manager.resources.unlink_request_success
import kotlinx.coroutines.flow.SharedFlow
import org.jetbrains.compose.resources.getString
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
internal fun MyAccountScreenRoute(isWithCloseButton: Boolean = false) {
    val koinViewModel = koinViewModel<MyAccountViewModel>()
    val myAccountProductsService = koinInject<MyAccountProductsService>()

    // Keyed on Unit, so the refresh runs once each time this route enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        myAccountProductsService.refreshIfStale()
    }

    // The screen reads this state and reaches the view model only through dispatch.
    val state = koinViewModel.state
    MyAccountScreen(
        isWithCloseButton = isWithCloseButton,
        stateFlow = state,
        dispatch = koinViewModel::dispatch
    )

    MyAccountSideEffectDialogBoxAndSnackbar(
        effects = koinViewModel.effects
    )
}

/**
 * Collects side effects and controls the appearance of
 * - Dialog box
 * - Error snackbar
 * - Success snackbar
 *
 * @param effects flow of side effects
 */
@Composable
private fun MyAccountSideEffectDialogBoxAndSnackbar(
    effects: SharedFlow<MyAccountSideEffect>
) {
    // Null means the matching UI is hidden, so setting a value back to null is how each element is
    // dismissed.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val dialogBoxState = remember { mutableStateOf<DialogBoxStateItem?>(null) }

    // Collection lasts while this composable stays in composition and restarts if a different flow
    // instance is passed. getString is a suspend call, so messages are resolved here in the
    // coroutine rather than during composition.
    LaunchedEffect(effects) {
        effects.collect { effect ->
            when (effect) {
                is DialogBoxSideEffect -> {
                    // A newer dialog effect replaces any dialog still on screen instead of queuing
                    // behind it.
                    dialogBoxState.value = effect.stateItem
                }

                is MyAccountSideEffect.LinkRequestSucceeded -> {
                    // Each success clears the error and each failure clears the success, so at
                    // most one snackbar is visible after an effect is handled.
                    errorMessage.value = null
                    successMessage.value = getString(Res.string.link_request_success)
                }

                is MyAccountSideEffect.LinkRequestFailed -> {
                    successMessage.value = null
                    // Only LinkProductToUserConflict gets its own message; any other exception
                    // falls back to the generic link failure text.
                    when (effect.e) {
                        is LinkService.LinkServiceException.LinkProductToUserConflict -> {
                            errorMessage.value =
                                getString(Res.string.link_request_fail_conflict)
                        }

                        else -> {
                            errorMessage.value = getString(Res.string.link_request_fail)
                        }
                    }
                }

                is MyAccountSideEffect.UnLinkRequestFailed -> {
                    successMessage.value = null
                    errorMessage.value = getString(Res.string.unlink_request_fail)
                }

                is MyAccountSideEffect.UnLinkRequestSucceeded -> {
                    errorMessage.value = null
                    successMessage.value = getString(Res.string.unlink_request_success)
                }

                is MyAccountSideEffect.SaveAccountChangeFailed -> {
                    successMessage.value = null
                    errorMessage.value = getString(Res.string.save_account_fail)
                }

                is MyAccountSideEffect.SaveAccountSucceeded -> {
                    errorMessage.value = null
                    successMessage.value = getString(Res.string.save_account_success)
                }

                is MyAccountSideEffect.EditPasswordSucceeded -> {
                    errorMessage.value = null
                    successMessage.value = getString(Res.string.modal_password_change_success)
                }

                is MyAccountSideEffect.EditPasswordFailed -> {
                    successMessage.value = null
                    errorMessage.value = getString(Res.string.update_modal_error_title)
                }
            }
        }
    }

    // Drawn only while an item is set; onDismiss clears it, which removes the dialog on the next
    // recomposition.
    dialogBoxState.value?.let { item ->
        DialogBoxBuilder(
            state = item,
            onDismiss = { dialogBoxState.value = null },
        )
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
}
