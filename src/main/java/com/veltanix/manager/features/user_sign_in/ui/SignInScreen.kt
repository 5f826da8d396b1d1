/*
 * Renders the sign-in form and turns every user intent into a SignInAction passed to the dispatch
 * callback; beyond focus and snackbar state, it keeps no form data of its own. SignInScreen
 * collects the state flow and shows either a loading view or the form, with a language picker and
 * the snackbar host on top. SignInContent works out the button's enabled flag and tooltip from the
 * current email, password and format errors. SignInSideEffectSnackbar starts from any redirection
 * message carried in state, then replaces it with error messages that arrive as one-shot side
 * effects.
 */
package com.veltanix.manager.features.user_sign_in.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessageType
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.user.ui.components.AuthenticationFlowLoadingContent
import com.veltanix.manager.features.user.ui.components.BackgroundWithBlurredContainer
import com.veltanix.manager.features.user.ui.components.EmailInput
import com.veltanix.manager.features.user.ui.components.FooterSection
import com.veltanix.manager.features.user.ui.components.HeaderSection
import com.veltanix.manager.features.user_sign_in.redux.SignInAction
import com.veltanix.manager.features.user_sign_in.redux.SignInSideEffect
import com.veltanix.manager.features.user_sign_in.redux.SignInState
import com.veltanix.manager.ui_components.ErrorSnackbar
import com.veltanix.manager.ui_components.InformationSnackbar
import com.veltanix.manager.ui_components.LanguageDropDown
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.texts.HyperlinkText
import com.veltanix.manager.ui_components.texts.PasswordInput
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.edit_password_dialog_box_tooltip
import com.veltanix.phase_manager.resources.sign_in_button_sign_in
import com.veltanix.phase_manager.resources.sign_in_button_sign_up
import com.veltanix.phase_manager.resources.sign_in_forgot_password_title
import com.veltanix.phase_manager.resources.sign_in_loading
import com.veltanix.phase_manager.resources.sign_in_no_account
import com.veltanix.phase_manager.resources.sign_in_title

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

@Composable
fun SignInScreen(
    stateFlow: StateFlow<SignInState>,
    effects: SharedFlow<SignInSideEffect>,
    dispatch: (SignInAction) -> Unit
) {
    // Collects only while the lifecycle is at least STARTED, so every read of state.value below
    // sees the latest state during recomposition.
    val state = stateFlow.collectAsStateWithLifecycle()
    Box(modifier = Modifier.fillMaxSize()) {
        BackgroundWithBlurredContainer(modifier = Modifier.align(Alignment.Center)) {
            // While loading, the form leaves composition, so its remembered FocusRequester and its
            // LaunchedEffect start fresh once loading ends.
            if (state.value.isLoading) {
                AuthenticationFlowLoadingContent(
                    text = Res.string.sign_in_loading
                )
            } else {
                SignInContent(
                    state = state.value,
                    dispatch = dispatch
                )
            }
        }
        // Language dropdown
        LanguageDropDown(
            modifier = Modifier.align(Alignment.BottomEnd).padding(32.dp),
            onLanguageSelected = {
                dispatch(SignInAction.ChangeLanguage(it))
            }
        )
    }
    // Composed next to the Box rather than inside the loading branch, so a sign-in error emitted
    // while the loading view is shown still reaches a live collector.
    SignInSideEffectSnackbar(
        flow = effects,
        message = state.value.redirectionSnackbarMessage
    )

}

/**
 * Needs a ColumnScope receiver, so it can only be called from content that supplies a column, here
 * the lambda given to BackgroundWithBlurredContainer.
 */
@Composable
private fun ColumnScope.SignInContent(
    state: SignInState,
    dispatch: (SignInAction) -> Unit
) {
    // Remembered so the email field's onDone, the focus effect and the password field all target
    // the same focus node across recompositions.
    val passwordRequester = remember { FocusRequester() }
    val email = state.email
    val password = state.password
    val emailError = state.emailFormatError
    val passwordError = state.passwordFormatError
    // Both fields must be non-blank and free of format errors; for example, a valid email with an
    // empty password gives false.
    val isSignInButtonEnable = !email.isNullOrBlank() && !password.isNullOrBlank() &&
            emailError == null && passwordError == null

    // Picks a tooltip in order of priority: a missing field first, then the email error resolved
    // from its string resource, then the password error used unchanged; null when nothing blocks
    // the button.
    val signInButtonTooltip = when {
        email.isNullOrBlank() || password.isNullOrBlank() ->
            stringResource(Res.string.edit_password_dialog_box_tooltip)
        emailError != null -> stringResource(emailError)
        passwordError != null -> passwordError
        else -> null
    }

    // Moves focus to the password field when only the email is prefilled
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into composition with the values captured
        // then; a prefilled email with no password moves focus straight to the password field.
        if (!email.isNullOrBlank() && password.isNullOrBlank()) {
            passwordRequester.requestFocus()
        }
    }

    // Header
    HeaderSection(
        title = stringResource(Res.string.sign_in_title),
    )

    // Email input
    EmailInput(
        email,
        null,
        onEnterPress = { passwordRequester.requestFocus() },
        onValueChange = { email ->
            dispatch(SignInAction.SetEmail(email, state.emailFormatError != null))
        },
    )

    // Password input
    PasswordInput(
        password = password ?: "",
        passwordFormatError = null,
        focusRequester = passwordRequester,
        onValueChange = { password ->
            dispatch(SignInAction.SetPassword(password))
        },
        onEnterPress = {
            if (isSignInButtonEnable) {
                // Uses the same enabled flag as the button, so the keyboard Done action cannot
                // submit a form that the button would refuse.
                dispatch(SignInAction.RequestSignIn(email, password))
            }
        }
    )

    // Forgot password
    HyperlinkText(
        text = stringResource(Res.string.sign_in_forgot_password_title),
        textColor = AppColors.grayLight,
        fontSize = 13.sp,
        textDecoration = TextDecoration.Underline,
        modifier = Modifier.padding(bottom = 28.dp),
        onClick = {
            dispatch(SignInAction.NavigateToForgotPassword)
        }
    )

    // Sign in button
    PhaseButton(
        text = stringResource(Res.string.sign_in_button_sign_in),
        modifier = Modifier.fillMaxWidth().height(36.dp),
        enabled = isSignInButtonEnable,
        tooltipText = signInButtonTooltip,
        onClick = {
            email?.let { email ->
                password?.let { password ->
                    dispatch(SignInAction.RequestSignIn(email, password))
                }
            }
        }
    )
    Spacer(modifier = Modifier.height(52.dp))
    FooterSection(
        title = Res.string.sign_in_no_account,
        buttonText = Res.string.sign_in_button_sign_up,
        onButtonClicked = {
            dispatch(SignInAction.NavigateToSignUp)
        }
    )
}

/**
 * Holds the message being shown locally, so closing a snackbar clears it without any action being
 * dispatched.
 */
@Composable
private fun SignInSideEffectSnackbar(
    flow: SharedFlow<SignInSideEffect>,
    message: SnackbarRouteMessage? = null
) {
    // Keyed on message, so a new redirection message from state replaces whatever is shown, even a
    // closed snackbar or an error, while an unchanged message keeps the local value.
    val snackbarMessage = remember(message) {
        mutableStateOf(message)
    }

    // Keyed on the flow instance, so collection restarts only when a different flow is passed in,
    // not on each recomposition.
    LaunchedEffect(flow) {
        flow.collect { effect ->
            when (effect) {
                is SignInSideEffect.SignInError -> {
                    // getString is a suspending lookup usable inside this coroutine, where the
                    // composable stringResource cannot be called.
                    snackbarMessage.value = SnackbarRouteMessage(
                        getString(effect.message),
                        SnackbarRouteMessageType.ERROR
                    )
                }
            }
        }
    }

    // Both snackbars read the same state, and a message has a single type, so at most one of them
    // is shown at a time.
    InformationSnackbar(
        visible = snackbarMessage.value?.type == SnackbarRouteMessageType.INFORMATION,
        informationMessage = snackbarMessage.value?.message,
        onActionClick = {
            snackbarMessage.value = null
        }
    )

    // Closing the error snackbar also clears the shared value, so the next error or redirection
    // message starts from an empty state.
    ErrorSnackbar(
        visible = snackbarMessage.value?.type == SnackbarRouteMessageType.ERROR,
        errorMessage = snackbarMessage.value?.message,
        onActionClick = {
            snackbarMessage.value = null
        }
    )
}
