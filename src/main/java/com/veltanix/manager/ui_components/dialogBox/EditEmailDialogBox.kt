/*
 * Builds a Compose dialog for changing the account email. The form (new email, confirmation,
 * current password) and the last server error live in remembered state, and on every recomposition
 * editEmailHints turns them into one optional hint per field. canSend allows submitting only when
 * all fields are filled and no hint is set. Each server error is cleared when the user edits the
 * field it concerns. Pressing Enter in the password field and clicking the primary button both go
 * through the same guarded action.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.user.ui.components.EmailInput
import com.veltanix.manager.ui_components.texts.PasswordInput
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.modal_edit_email_unchanged_hint
import com.veltanix.phase_manager.resources.modal_edit_email_taken_hint
import com.veltanix.phase_manager.resources.modal_edit_email_mismatch_hint
import com.veltanix.phase_manager.resources.modal_edit_password_current_hint
import com.veltanix.phase_manager.resources.my_account_edit_email
import com.veltanix.phase_manager.resources.modal_edit_email_description
import com.veltanix.phase_manager.resources.modal_edit_email_new
import com.veltanix.phase_manager.resources.modal_edit_email_confirm
import com.veltanix.phase_manager.resources.modal_edit_password_current

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

fun editEmailHints(
    form: EditEmailForm,
    currentEmail: String,
    serverError: EditEmailError?,
    emailFormatError: (String) -> StringResource?,
): EditEmailHints {
    val newEmail = form.newEmail.trim()
    val confirmEmail = form.confirmEmail.trim()
    // Local format and "unchanged" checks take precedence over the server's error
    val newEmailHint = when {
        newEmail.isEmpty() -> null
        emailFormatError(newEmail) != null -> emailFormatError(newEmail)
        newEmail.equals(currentEmail.trim(), ignoreCase = true) -> Res.string.modal_edit_email_unchanged_hint
        // Server hints can only show after the local checks pass. In the dialog, the server hint
        // disappears on the next edit of the new email, because that edit clears every error
        // except WrongPassword.
        serverError == EditEmailError.EmailUnchanged -> Res.string.modal_edit_email_unchanged_hint
        serverError == EditEmailError.EmailTaken -> Res.string.modal_edit_email_taken_hint
        else -> null
    }
    val confirmEmailHint = Res.string.modal_edit_email_mismatch_hint.takeIf {
        confirmEmail.isNotEmpty() && !confirmEmail.equals(newEmail, ignoreCase = true)
    }
    val passwordHint = Res.string.modal_edit_password_current_hint.takeIf {
        serverError == EditEmailError.WrongPassword
    }
    return EditEmailHints(newEmailHint, confirmEmailHint, passwordHint)
}

/**
 * The emails must be non-blank, but the password only has to be non-empty, so a password made only
 * of spaces passes. The hints must equal a default-constructed EditEmailHints.
 */
fun EditEmailForm.canSend(hints: EditEmailHints): Boolean =
    newEmail.isNotBlank() &&
        confirmEmail.isNotBlank() &&
        password.isNotEmpty() &&
        hints == EditEmailHints()

@Composable
fun EditEmailDialogBox(
    currentEmail: String,
    onDismissText: String,
    onDismiss: () -> Unit,
    onClickText: String,
    onClickHoverToolTipText: String,
    emailFormatError: (String) -> StringResource?,
    onClick: (newEmail: String, password: String) -> Unit,
    modifier: Modifier = Modifier,
    newEmailInit: String = "",
    errorInit: EditEmailError? = null,
) {
    val newEmailFocusRequester = remember { FocusRequester() }
    val confirmEmailFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }

    // Focus the field the initial error refers to
    LaunchedEffect(Unit) {
        if (errorInit == EditEmailError.WrongPassword) {
            passwordFocusRequester.requestFocus()
        } else {
            newEmailFocusRequester.requestFocus()
        }
    }

    // The confirmation is prefilled with the same initial value as the new email, so a dialog
    // reopened with a prior address starts with matching fields.
    var form by remember { mutableStateOf(EditEmailForm(newEmail = newEmailInit, confirmEmail = newEmailInit)) }
    var error by remember { mutableStateOf(errorInit) }

    // Hints are derived rather than stored, so they always reflect the current form and error.
    val hints = editEmailHints(form, currentEmail, error, emailFormatError)
    val canSend = form.canSend(hints)

    // The lambda is rebuilt whenever canSend or onClick changes, so its guard uses the current
    // canSend. It reads form when it runs, and it sends the new email trimmed but the password as
    // typed.
    val primaryAction = remember(canSend, onClick) {
        { if (canSend) onClick(form.newEmail.trim(), form.password) }
    }

    DialogBoxContainer(
        modifier = modifier.width(408.dp),
        hasDismissCrossButton = true,
        paddingValues = PaddingValues(44.dp),
        onDismiss = onDismiss,
    ) {
        Text(text = stringResource(Res.string.my_account_edit_email), fontSize = 20.sp)
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(Res.string.modal_edit_email_description),
            fontSize = 13.sp,
            color = AppColors.grayLight,
        )
        Spacer(Modifier.height(16.dp))

        // Editing the new email drops EmailTaken and EmailUnchanged but keeps WrongPassword. The
        // password hint therefore stays until the password itself changes.
        EmailInput(
            email = form.newEmail,
            emailFormatError = hints.newEmail,
            title = Res.string.modal_edit_email_new,
            focusRequester = newEmailFocusRequester,
            onEnterPress = { confirmEmailFocusRequester.requestFocus() },
            onValueChange = {
                form = form.copy(newEmail = it)
                if (error != EditEmailError.WrongPassword) error = null
            },
        )
        EmailInput(
            email = form.confirmEmail,
            emailFormatError = hints.confirmEmail,
            title = Res.string.modal_edit_email_confirm,
            focusRequester = confirmEmailFocusRequester,
            onEnterPress = { passwordFocusRequester.requestFocus() },
            onValueChange = { form = form.copy(confirmEmail = it) },
        )
        // Only a WrongPassword server error produces a hint here. It is resolved to text before
        // being passed, unlike the email inputs, which take the resource. Changing the password
        // clears that error.
        PasswordInput(
            password = form.password,
            title = Res.string.modal_edit_password_current,
            passwordFormatError = hints.password?.let { stringResource(it) },
            focusRequester = passwordFocusRequester,
            onValueChange = {
                form = form.copy(password = it)
                if (error == EditEmailError.WrongPassword) error = null
            },
            onEnterPress = primaryAction,
        )

        Spacer(Modifier.height(16.dp))
        // The button is disabled through canSend, and primaryAction checks canSend again, so
        // pressing Enter cannot submit an invalid form either.
        ActionAndDismissButtonsRow(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onDismissText = onDismissText,
            onClickText = onClickText,
            onClickHoverToolTipText = onClickHoverToolTipText,
            onClick = primaryAction,
            isOnClickEnabled = canSend,
            onDismiss = onDismiss,
        )
    }
}
