/*
 * Shows a modal for changing a password, with three masked inputs for the current, new and
 * confirmed password. Each field's text is kept in remembered Compose state, and validation is
 * worked out again on every recomposition. The caller's isNewPasswordValid message is combined
 * with an equality check between the new and confirm fields. That one result both enables the
 * action button and decides whether Enter on the last field submits. Focus starts on the
 * current-password field, and Enter moves it down the fields in order. Both submit paths pass only
 * the current and new passwords to onClick.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.ui_components.texts.PasswordInput
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.modal_edit_password_confirm
import com.veltanix.phase_manager.resources.modal_edit_password_current
import com.veltanix.phase_manager.resources.modal_edit_password_current_hint
import com.veltanix.phase_manager.resources.modal_edit_password_new
import com.veltanix.phase_manager.resources.my_account_edit_password
import com.veltanix.phase_manager.resources.sign_in_password_mismatch_hint

import org.jetbrains.compose.resources.stringResource

@Composable
fun EditPasswordDialogBox(
    onDismissText: String,
    onDismiss: () -> Unit,
    onClickText: String,
    onClickHoverToolTipText: String?,
    isNewPasswordValid: (String) -> Pair<Boolean, String?>,
    onClick: (currentPassword: String, newPassword: String) -> Unit,
    modifier: Modifier = Modifier,
    newPasswordInit: String = ""
) {
    val currentPasswordFocusRequester = remember { FocusRequester() }
    val newPasswordFocusRequester = remember { FocusRequester() }
    val confirmPasswordFocusRequester = remember { FocusRequester() }
    // Keyed on Unit, this effect runs once when the dialog first enters composition. Focus
    // therefore lands on the current-password field when the dialog opens, and is not pulled back
    // there on later recompositions.
    LaunchedEffect(Unit) {
        currentPasswordFocusRequester.requestFocus()
    }

    val currentPassword = remember { mutableStateOf("") }
    // New and confirm both start from newPasswordInit, so a prefilled password passes the mismatch
    // check at once. Because the values are remembered, later changes to newPasswordInit do not
    // reset these fields.
    val newPassword = remember { mutableStateOf(newPasswordInit) }
    val confirmPassword = remember { mutableStateOf(newPasswordInit) }

    val newPasswordMisMatchHint =
        if (newPassword.value != confirmPassword.value) stringResource(Res.string.sign_in_password_mismatch_hint)
        else null
    // Only the message half of the pair is read, and the Boolean is ignored. When a new password is
    // prefilled, submission also needs a non-empty current password.
    val newPasswordValidationHint = isNewPasswordValid(newPassword.value).second
    val isValidToSubmit = newPasswordMisMatchHint.isNullOrEmpty() && newPasswordValidationHint.isNullOrEmpty() &&
        !(newPasswordInit.isNotEmpty() && currentPassword.value.isEmpty())

    // Clicking outside the dialog calls onDismiss, the same callback the dismiss button uses.
    DialogBoxContainer(
        modifier = modifier.width(408.dp),
        dismissOnClickOutside = true,
        paddingValues = PaddingValues(44.dp),
        onDismiss = onDismiss
    ) {
        Text(text = stringResource(Res.string.my_account_edit_password), fontSize = 20.sp)
        Spacer(modifier = Modifier.height(16.dp))
        PasswordInput(
            password = currentPassword.value,
            title = Res.string.modal_edit_password_current,
            passwordFormatError = if (newPasswordInit.isNotEmpty() && currentPassword.value.isEmpty()) stringResource(
                Res.string.modal_edit_password_current_hint
            )
            else null,
            focusRequester = currentPasswordFocusRequester,
            onValueChange = {
                currentPassword.value = it
            },
            onEnterPress = { newPasswordFocusRequester.requestFocus() }
        )
        PasswordInput(
            password = newPassword.value,
            title = Res.string.modal_edit_password_new,
            passwordFormatError = if (newPassword.value.isEmpty()) null else newPasswordValidationHint,
            focusRequester = newPasswordFocusRequester,
            onValueChange = {
                newPassword.value = it
            },
            onEnterPress = { confirmPasswordFocusRequester.requestFocus() }
        )
        PasswordInput(
            password = confirmPassword.value,
            title = Res.string.modal_edit_password_confirm,
            passwordFormatError = if (confirmPassword.value.isEmpty()) null else newPasswordMisMatchHint,
            onValueChange = {
                confirmPassword.value = it
            },
            focusRequester = confirmPasswordFocusRequester,
            onEnterPress = {
                if (isValidToSubmit) onClick(currentPassword.value, newPassword.value)
            }
        )
        Spacer(modifier = Modifier.height(16.dp))
        ActionAndDismissButtonsRow(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onDismissText = onDismissText,
            onClickText = onClickText,
            onClickHoverToolTipText = onClickHoverToolTipText,
            onClick = { onClick(currentPassword.value, newPassword.value) },
            isOnClickEnabled = isValidToSubmit,
            onDismiss = onDismiss
        )
    }
}
