/*
 * Renders the forgot-password flow from a Redux-style state flow. The root screen collects state
 * and, inside a blurred container, shows either a loading view or the email form, while a separate
 * composable turns one-off side effects into snackbars. Input never changes state directly: every
 * edit, submit and back press goes through dispatch as a ForgotPasswordAction, and the form
 * redraws from the next state the flow emits.
 */
package com.veltanix.manager.features.user_forgot_password.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.veltanix.manager.features.user.ui.components.AuthenticationFlowLoadingContent
import com.veltanix.manager.features.user.ui.components.BackgroundWithBlurredContainer
import com.veltanix.manager.features.user.ui.components.EmailInput
import com.veltanix.manager.features.user.ui.components.FooterSection
import com.veltanix.manager.features.user.ui.components.HeaderSection
import com.veltanix.manager.features.user_forgot_password.redux.ForgotPasswordAction
import com.veltanix.manager.features.user_forgot_password.redux.ForgotPasswordSideEffect
import com.veltanix.manager.features.user_forgot_password.redux.ForgotPasswordState
import com.veltanix.manager.ui_components.ErrorSnackbar
import com.veltanix.manager.ui_components.SuccessSnackbar
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.sign_in_forgot_password_button
import com.veltanix.phase_manager.resources.sign_in_forgot_password_button_back_to_login
import com.veltanix.phase_manager.resources.sign_in_forgot_password_description
import com.veltanix.phase_manager.resources.sign_in_forgot_password_loading
import com.veltanix.phase_manager.resources.sign_in_forgot_password_success
import com.veltanix.phase_manager.resources.sign_in_forgot_password_title

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

@Composable
fun ForgotPasswordScreen(
    stateFlow: StateFlow<ForgotPasswordState>,
    effects: SharedFlow<ForgotPasswordSideEffect>,
    dispatch: (ForgotPasswordAction) -> Unit
) {
    // Collection follows the lifecycle, so state updates are not collected while the screen is
    // below the started state.
    val state by stateFlow.collectAsStateWithLifecycle()

    BackgroundWithBlurredContainer {
        // While loading, the form leaves composition, so its remembered focus requester is
        // discarded and the focus effect runs again when the form returns.
        if (state.loading) {
            AuthenticationFlowLoadingContent(
                text = Res.string.sign_in_forgot_password_loading
            )
        } else {
            ForgotPasswordContent(
                state = state,
                dispatch = dispatch
            )
        }
    }

    // Sits outside the container so that snackbars stay in composition whichever branch is
    // showing.
    ForgotPasswordSideEffectSnackbar(effects)
}

@Composable
fun ColumnScope.ForgotPasswordContent(
    state: ForgotPasswordState,
    dispatch: (ForgotPasswordAction) -> Unit
) {
    val emailFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, so focus is requested once each time the form enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        emailFocusRequester.requestFocus()
    }

    Spacer(modifier = Modifier.height(46.dp))

    HeaderSection(
        title = stringResource(Res.string.sign_in_forgot_password_title),
        description = stringResource(Res.string.sign_in_forgot_password_description)
    )

    EmailInput(
        email = state.email,
        emailFormatError = state.emailFormatError,
        focusRequester = emailFocusRequester,
        onEnterPress = {
            if (!state.email.isNullOrBlank()) {
                // The keyboard action only checks for a blank email; unlike the button's enabled
                // rule, it does not consult emailFormatError.
                dispatch(ForgotPasswordAction.RequestResetPassword(email = state.email))
            }
        },
        onValueChange = { value ->
            dispatch(
                ForgotPasswordAction.SetEmail(
                    email = value,
                    hasAlreadyFormatError = state.emailFormatError != null
                )
            )
        }
    )

    Spacer(modifier = Modifier.height(16.dp))

    val buttonText = stringResource(Res.string.sign_in_forgot_password_button)

    // Enabled only when both conditions hold: a non-blank email with no format error is enabled,
    // while a blank email or any non-null format error disables it.
    PhaseButton(
        text = buttonText,
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp),
        enabled = !state.email.isNullOrBlank() && state.emailFormatError == null,
        onClick = { dispatch(ForgotPasswordAction.RequestResetPassword(email = state.email)) }
    )

    Spacer(modifier = Modifier.height(112.dp))

    FooterSection(
        buttonText = Res.string.sign_in_forgot_password_button_back_to_login,
        onButtonClicked = { dispatch(ForgotPasswordAction.NavigateBack) }
    )
}

@Composable
private fun ForgotPasswordSideEffectSnackbar(
    flow: SharedFlow<ForgotPasswordSideEffect>
) {
    // A null message means its snackbar is hidden. The two values are kept local to this
    // composable rather than in the Redux state.
    var errorMessage: String? by remember { mutableStateOf(null) }
    var successMessage: String? by remember { mutableStateOf(null) }

    // Keyed on the flow instance, so passing a different flow cancels the old collector and starts
    // a new one.
    LaunchedEffect(flow) {
        flow.collect { effect ->
            when (effect) {
                is ForgotPasswordSideEffect.ResetPasswordRequestSucceeded -> {
                    errorMessage = null
                    // getString suspends to resolve the resource, which is why message lookup
                    // happens inside the collecting coroutine.
                    successMessage = getString(Res.string.sign_in_forgot_password_success)
                }
                is ForgotPasswordSideEffect.ResetPasswordRequestFailed -> {
                    successMessage = null
                    // The failure effect carries a string resource, not text, and it is resolved
                    // here. Clearing the success message first keeps the two snackbars from
                    // showing at once.
                    errorMessage = getString(effect.message)
                }
            }
        }
    }

    // Visibility is derived from the message, so dismissing by setting it to null hides the
    // snackbar on the next recomposition.
    SuccessSnackbar(
        visible = successMessage != null,
        successMessage = successMessage,
        onActionClick = {
            successMessage = null
        }
    )

    ErrorSnackbar(
        visible = errorMessage != null,
        errorMessage = errorMessage,
        onActionClick = {
            errorMessage = null
        }
    )
}
