/*
 * Entry point for the confirm-email screen: Koin resolves a ConfirmEmailViewModel built from the
 * given email and password, and the screen is wired to that view model's state, effects and
 * dispatch.
 */
package com.veltanix.manager.features.user_confirm_email.navigation

import androidx.compose.runtime.Composable
import com.veltanix.manager.features.user_confirm_email.redux.ConfirmEmailViewModel
import com.veltanix.manager.features.user_confirm_email.ui.ConfirmEmailScreen
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun ConfirmEmailScreenRoute(
    email: String,
    password: String
) {
    val viewModel = koinViewModel<ConfirmEmailViewModel>(
        parameters = { parametersOf(email, password) }
    )
    ConfirmEmailScreen(
        stateFlow = viewModel.state,
        effects = viewModel.effects,
        dispatch = viewModel::dispatch
    )
}
