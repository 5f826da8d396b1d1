/*
 * Renders an email entry field with an optional title above it, an error hint below it and fixed
 * trailing spacing. The caller owns both the text and the error: each keystroke goes to
 * onValueChange, and the field shows whatever email is passed back, with null shown as empty.
 */
package com.veltanix.manager.features.user.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.texts.HintText
import com.veltanix.manager.ui_components.texts.PhaseOutlinedTextField
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.email

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun EmailInput(
	email: String?,
	emailFormatError: StringResource?,
	title: StringResource? = null,
	focusRequester: FocusRequester? = null,
	onEnterPress: (() -> Unit)? = null,
	onValueChange: (String) -> Unit
) {

	Column {
		// With a title, the title replaces the in-field label, and a 4 dp gap separates it from
		// the field.
		title?.let {
			Text(
				text = stringResource(it),
				color = AppColors.grayLight
			)

			Spacer(modifier = Modifier.height(4.dp))
		}

		// Both a format error and typed text are needed, so a blank field never turns red; for
		// example, email "" with an error gives false.
		val showError = emailFormatError != null && email.isNullOrEmpty().not()

		PhaseOutlinedTextField(
			value = email ?: "",
			onValueChange = onValueChange,
			modifier = Modifier.fillMaxWidth().height(40.dp),
			label = {
				// The field only carries its own label when no title is shown above it
				if (title == null) {
					Text(
						text = stringResource(Res.string.email),
						lineHeight = 0.sp
					)
				}
			},
			isError = showError,
			singleLine = true,
			focusRequester = focusRequester,
			onEnterPress = onEnterPress
		)

		// This repeats the showError condition so that the hint appears exactly when the field is
		// marked as an error.
		if (emailFormatError != null && email.isNullOrEmpty().not()) {
			HintText(emailFormatError)
		}

		Spacer(modifier = Modifier.height(12.dp))
	}
}
