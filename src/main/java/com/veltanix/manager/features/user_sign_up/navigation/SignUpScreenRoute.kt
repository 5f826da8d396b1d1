/*
 * Wires the sign-up screen to a Koin-provided SignUpViewModel, passing its state and effects down
 * and user events back through dispatch.
 */
package com.veltanix.manager.features.user_sign_up.navigation

import androidx.compose.runtime.Composable
import com.veltanix.manager.features.user_sign_up.redux.SignUpViewModel
import com.veltanix.manager.features.user_sign_up.ui.SignUpScreen
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun SignUpScreenRoute() {
    // Koin supplies the view model, so it outlives recompositions.
    val signUpViewModel = koinViewModel<SignUpViewModel>()
    val state = signUpViewModel.state
    SignUpScreen(
        state,
        signUpViewModel.effects,
        signUpViewModel::dispatch
    )
}
