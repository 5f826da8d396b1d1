/*
 * Connects the forgot-password screen to its Koin-provided view model and passes in the state, the
 * one-shot effects and a dispatch function.
 */
package com.veltanix.manager.features.user_forgot_password.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.veltanix.manager.features.user_forgot_password.redux.ForgotPasswordViewModel
import com.veltanix.manager.features.user_forgot_password.ui.ForgotPasswordScreen

import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ForgotPasswordScreenRoute() {
  val viewModel = koinViewModel<ForgotPasswordViewModel>()

  ForgotPasswordScreen(
    stateFlow = viewModel.state,
    effects = viewModel.effects,
    dispatch = remember(viewModel) { viewModel::dispatch }
  )
}
