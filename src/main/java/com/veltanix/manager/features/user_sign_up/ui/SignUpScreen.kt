/*
 * Renders the sign-up form from a StateFlow of SignUpState and turns every edit or press into a
 * SignUpAction sent through dispatch, so the screen keeps no form data of its own. SignUpScreen
 * collects the state and shows either a loading view or SignUpContent. SignUpSideEffectSnackbar
 * separately collects one-off effects from the SharedFlow and shows them as an error snackbar.
 * Each input callback builds its action from the state snapshot of the latest recomposition. Focus
 * moves from email to password to confirm password through three remembered FocusRequesters.
 */
package com.veltanix.manager.features.user_sign_up.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.veltanix.manager.features.user.ui.components.AuthenticationFlowLoadingContent
import com.veltanix.manager.features.user.ui.components.BackgroundWithBlurredContainer
import com.veltanix.manager.features.user.ui.components.EmailInput
import com.veltanix.manager.features.user.ui.components.FooterSection
import com.veltanix.manager.features.user.ui.components.HeaderSection
import com.veltanix.manager.features.user_sign_up.redux.SignUpAction
import com.veltanix.manager.features.user_sign_up.redux.SignUpSideEffect
import com.veltanix.manager.features.user_sign_up.redux.SignUpState
import com.veltanix.manager.ui_components.ErrorSnackbar
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.texts.PasswordInput
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.sign_up_button_sign_in
import com.veltanix.phase_manager.resources.sign_up_button_sign_up
import com.veltanix.phase_manager.resources.sign_up_confirm_password
import com.veltanix.phase_manager.resources.sign_up_description
import com.veltanix.phase_manager.resources.sign_up_loading
import com.veltanix.phase_manager.resources.sign_up_title

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * The main screen for user sign-up. Delegates to subcomponents for each part of the UI.
 *
 * @param stateFlow The flow of SignUpState to observe.
 * @param effects The shared flow of SignUpSideEffect for handling one-off events (like errors).
 * @param dispatch The function to dispatch actions to the Redux store.
 */
@Composable
fun SignUpScreen(
    stateFlow: StateFlow<SignUpState>,
    effects: SharedFlow<SignUpSideEffect>,
    dispatch: (SignUpAction) -> Unit,
) {
    // Reading through a delegated State makes each new SignUpState recompose this body, and
    // collection pauses while the lifecycle is below its active state.
    val state by stateFlow.collectAsStateWithLifecycle()
    BackgroundWithBlurredContainer {
        // While isLoading is true the form leaves composition, so its remembered focus requesters
        // and initial-focus effect are created again when it returns.
        when {
            state.isLoading -> {
                AuthenticationFlowLoadingContent(
                    text = Res.string.sign_up_loading
                )
            }
            else -> SignUpContent(dispatch, state)
        }
    }

    // Sits outside the container, so the snackbar and its collector stay composed through both the
    // loading view and the form.
    SignUpSideEffectSnackbar(effects)
}

/**
 * Renders the header, input fields, sign-up button, and sign-in link.
 */
@Composable
fun ColumnScope.SignUpContent(
    dispatch: (SignUpAction) -> Unit,
    state: SignUpState
) {
    // remember keeps the same requesters across recompositions, which keeps them bound to the
    // inputs that use them.
    val emailFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val confirmPasswordFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, this runs once each time the form enters composition and puts focus on the
    // email field.
    LaunchedEffect(key1 = Unit) {
        emailFocusRequester.requestFocus()
    }

    HeaderSection(
        title = stringResource(Res.string.sign_up_title),
        description = stringResource(Res.string.sign_up_description)
    )

    // The callback sends the new text together with the current emailFormatError. Because the
    // lambda is rebuilt on each recomposition, it always reads the latest state.
    EmailInput(
        email = state.email,
        emailFormatError = state.emailFormatError,
        focusRequester = emailFocusRequester,
        onEnterPress = { passwordFocusRequester.requestFocus() },
        onValueChange = { dispatch(SignUpAction.SetEmail(it, state.emailFormatError)) }
    )

    // The format error is hidden while the field is empty. An edit here keeps confirmPassword and
    // both errors from state, so SetPasswords always carries both password values.
    PasswordInput(
        password = state.password,
        passwordFormatError = if (state.password.isEmpty()) null else state.passwordFormatError,
        focusRequester = passwordFocusRequester,
        onValueChange = { password ->
            dispatch(
                SignUpAction.SetPasswords(
                    password = password,
                    confirmPassword = state.confirmPassword,
                    passwordFormatError = state.passwordFormatError,
                    confirmPasswordError = state.confirmPasswordError
                )
            )
        },
        onEnterPress = { confirmPasswordFocusRequester.requestFocus() }
    )

    // Unlike the password field, the match error is a string resource resolved with
    // stringResource, and it is hidden while the field is empty. onDone dispatches RequestSignUp
    // only when canSignUp() holds, the same check that gates the button, so the keyboard cannot
    // get around a disabled button.
    PasswordInput(
        password = state.confirmPassword,
        passwordFormatError = if (state.confirmPassword.isEmpty()) null else state.confirmPasswordError?.let { stringResource(
            it
        ) },
        title = Res.string.sign_up_confirm_password,
        focusRequester = confirmPasswordFocusRequester,
        onValueChange = { confirmPassword ->
            dispatch(
                SignUpAction.SetPasswords(
                    password = state.password,
                    confirmPassword = confirmPassword,
                    passwordFormatError = state.passwordFormatError,
                    confirmPasswordError = state.confirmPasswordError
                )
            )
        },
        onEnterPress = {
            if (state.canSignUp())
                dispatch(
                    SignUpAction.RequestSignUp(
                        email = state.email,
                        password = state.password,
                        confirmPassword = state.confirmPassword
                    )
                )
        },
    )

    Spacer(modifier = Modifier.height(28.dp))

    // onClick sends the current email and both passwords, and it can fire only while canSignUp()
    // enables the button.
    PhaseButton(
        text = stringResource(Res.string.sign_up_button_sign_up),
        enabled = state.canSignUp(),
        modifier = Modifier.fillMaxWidth().height(36.dp),
        onClick = {
            dispatch(
                SignUpAction.RequestSignUp(
                    email = state.email,
                    password = state.password,
                    confirmPassword = state.confirmPassword
                )
            )
        }
    )

    Spacer(modifier = Modifier.height(28.dp))

    // The sign-in link only dispatches NavigateToSignIn and does no navigation here.
    FooterSection(
        buttonText = Res.string.sign_up_button_sign_in,
        onButtonClicked = { dispatch(SignUpAction.NavigateToSignIn) }
    )
}

/**
 * Displays a snackbar if a sign-up effect (typically an error) is emitted.
 */
@Composable
private fun SignUpSideEffectSnackbar(effects: SharedFlow<SignUpSideEffect>) {
    // Holds the resolved text of the last error. Null means no snackbar is shown.
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // Keyed on the flow instance, so a new instance cancels the old collector. getString suspends
    // to resolve the resource inside the coroutine, where stringResource cannot be called. collect
    // runs until this leaves composition.
    LaunchedEffect(effects) {
        effects.collect { effect ->
            when (effect) {
                is SignUpSideEffect.SignUpError -> errorMessage.value = getString(effect.message)
            }
        }
    }

    // onDismiss resets the message to null, which hides the snackbar until another SignUpError
    // arrives.
    ErrorSnackbar(
        visible = errorMessage.value != null,
        onActionClick = { errorMessage.value = null },
        errorMessage = errorMessage.value
    )
}
