/*
 * Renders a masked password field with an optional title above it and a hint below it when a
 * format error is given. It keeps no state of its own: each keystroke goes to onValueChange, so
 * the caller must pass the new value back in through password.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.password

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun PasswordInput(
    password: String?,
    title: StringResource? = null,
    passwordFormatError: String? = null,
    placeHolderText: StringResource = Res.string.password,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    onValueChange: (String) -> Unit,
    onEnterPress: (() -> Unit)? = null
) {

    Column {


        // With a title, the label and its 4 dp gap appear above the field.
        if (title != null) {
            Text(
                text = stringResource(title),
                color = AppColors.grayLight,
            )
            Spacer(modifier = Modifier.height(4.dp))
        }

        // A null password is shown as an empty field.
        val passwordString = password ?: ""




        // Any non-null passwordFormatError, even an empty string, puts the field in its error
        // state and also shows the hint below.
        PhaseOutlinedTextField(
            value = passwordString,
            onValueChange = onValueChange,
            // The placeholder is only shown when there is no title above the field
            placeholder = { if(title == null) Text(text = stringResource(placeHolderText), lineHeight = 0.sp) },
            visualTransformation = PasswordVisualTransformation(),
            modifier = modifier.fillMaxWidth().height(40.dp),
            isError = passwordFormatError != null,
            singleLine = true,
            focusRequester = focusRequester,
            onEnterPress = onEnterPress
        )
        if (passwordFormatError != null) {
            HintText(text = passwordFormatError)
        }
        // This bottom gap is always added, whether or not a hint is shown.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
