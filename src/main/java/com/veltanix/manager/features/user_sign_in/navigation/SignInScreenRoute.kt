/*
 * Connects the sign-in screen to a Koin-provided SignInViewModel, seeded with the optional
 * snackbar message and prefilled email, and passes its state, effects and dispatch into
 * SignInScreen.
 */
package com.veltanix.manager.features.user_sign_in.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.user_sign_in.redux.SignInViewModel
import com.veltanix.manager.features.user_sign_in.ui.SignInScreen
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun SignInScreenRoute(
	redirectionSnackbarMessage: SnackbarRouteMessage? = null,
	prefilledEmail: String? = null,
) {
	val signInViewModel = koinViewModel<SignInViewModel> {
		// Koin hands these values to the view model's definition by position, so this order must
		// match the one it expects.
		parametersOf(redirectionSnackbarMessage, prefilledEmail)
	}
	val state = signInViewModel.state
	// Keyed on the view model, so SignInScreen gets the same dispatch reference across
	// recompositions.
	val sideEffectListener = remember(signInViewModel) { signInViewModel::dispatch }

	SignInScreen(
		stateFlow = state,
		effects = signInViewModel.effects,
		dispatch = sideEffectListener,
	)
}
