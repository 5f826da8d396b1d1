/*
 * Renders the email-confirmation step and turns user taps into actions for the caller to handle.
 * The screen reads the state flow, showing either a loading placeholder or the content inside the
 * blurred container. One-off side effects arrive on a separate flow and become snackbar messages.
 * The snackbar text is the only state this code changes itself; everything else goes out through
 * dispatch.
 */
package com.veltanix.manager.features.user_confirm_email.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.user.ui.components.AuthenticationFlowLoadingContent
import com.veltanix.manager.features.user.ui.components.BackgroundWithBlurredContainer
import com.veltanix.manager.features.user.ui.components.FooterSection
import com.veltanix.manager.features.user.ui.components.HeaderSection
import com.veltanix.manager.features.user_confirm_email.redux.ConfirmEmailAction
import com.veltanix.manager.features.user_confirm_email.redux.ConfirmEmailSideEffect
import com.veltanix.manager.features.user_confirm_email.redux.ConfirmEmailState
import com.veltanix.manager.ui_components.ErrorSnackbar
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.SuccessSnackbar
import com.veltanix.manager.ui_components.images.CircleIcon
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.sign_up_button_back_to_sign_up
import com.veltanix.phase_manager.resources.sign_up_button_resend_email
import com.veltanix.phase_manager.resources.sign_up_confirm_email_description
import com.veltanix.phase_manager.resources.sign_up_confirm_email_title

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import org.jetbrains.compose.resources.stringResource

@Composable
fun ConfirmEmailScreen(
    stateFlow: StateFlow<ConfirmEmailState>,
    effects: SharedFlow<ConfirmEmailSideEffect>,
    dispatch: (ConfirmEmailAction) -> Unit
) {
    // The flow is collected only while the lifecycle is at least started, and reading state.value
    // below recomposes the screen whenever a new state arrives.
    val state = stateFlow.collectAsStateWithLifecycle()
    BackgroundWithBlurredContainer {
        // While isLoading is true the content, including the resend link, is not composed, so the
        // link can't be tapped again until loading ends.
        if (state.value.isLoading) {
            AuthenticationFlowLoadingContent()
        } else {
            // Passes the container's ColumnScope receiver so the content can use column-only
            // modifiers such as weight.
            ConfirmEmailContent(this, state.value, dispatch)
        }
    }
    // Placed outside the container so the snackbars stay composed whether or not the screen is
    // loading.
    ConfirmationEmailSideEffectSnackbar(effects)
}

@Composable
private fun ConfirmEmailContent(
    scope: ColumnScope,
    state: ConfirmEmailState,
    dispatch: (ConfirmEmailAction) -> Unit
) = with(scope) {
    // With fill = false each spacer asks for 112dp but can shrink to its weighted share when the
    // column is short on space. Both spacers carry weight 1f, so they split the leftover height
    // equally and keep the block centred.
    Spacer(modifier = Modifier.weight(1f, fill = false).height(112.dp))
    CircleIcon(
        icon = PhaseIcon.EMAIL,
        modifier = Modifier.Companion.size(54.dp)
    )
    Spacer(modifier = Modifier.height(12.dp))
    HeaderSection(
        title = stringResource(Res.string.sign_up_confirm_email_title),
        description = stringResource(
            Res.string.sign_up_confirm_email_description,
            state.email
        ),
    )
    Text(
        text = stringResource(Res.string.sign_up_button_resend_email),
        modifier = Modifier
            .applyHandCursor()
            .clickable {
                // The lambda is rebuilt on each recomposition, so it sends the email from the
                // latest state.
                dispatch(ConfirmEmailAction.RequestNewConfirmationEmail(state.email))
            },
        color = AppColors.grayLight,
        fontSize = 13.sp,
        textDecoration = TextDecoration.Underline,
        textAlign = TextAlign.Center,
    )
    Spacer(modifier = Modifier.weight(1f, fill = false).height(112.dp))
    // Receives the same ColumnScope so the footer can lay itself out inside this column.
    FooterSection(
        buttonText = Res.string.sign_up_button_back_to_sign_up,
        onButtonClicked = {
            dispatch(ConfirmEmailAction.NavigateBack)
        },
    )
}

@Composable
private fun ConfirmationEmailSideEffectSnackbar(flow: SharedFlow<ConfirmEmailSideEffect>) {
    // Remembered across recompositions. A null value means that snackbar is hidden.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }

    // Keyed on the flow, so collection restarts only when a different flow instance is passed.
    // Effects emitted while nothing is collecting are missed unless the flow replays them.
    LaunchedEffect(flow) {
        flow.collect(
            ConfirmationEmailSideEffectCollector(
                errorMessage = errorMessage,
                successMessage = successMessage,
            )
        )
    }
    // Visibility is derived from the message being non-null, and dismissing sets it back to null.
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
