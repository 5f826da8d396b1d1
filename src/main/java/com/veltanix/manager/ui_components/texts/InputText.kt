/*
 * A single-line input with an optional label above it. It passes both the caller's value and every
 * edit through takeMax(maxLength) and keeps the result in remembered state. Edits are reported to
 * the caller, with empty text turned into null. The remaining parameters go straight to
 * PhaseOutlinedTextField, and spacers are added only for positive spacing values.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.takeMax
import com.veltanix.manager.features.app_theme.ui.AppColors

@Composable
fun InputText(
	label: String? = null,
	value: String,
	placeholder: String,
	modifier: Modifier = Modifier,
	horizontalAlignment: Alignment.Horizontal = Alignment.Start,
	verticalArrangement: Arrangement.Vertical = Arrangement.Center,
	onValueChange: (String?) -> Unit = {},
	enabled: Boolean = true,
	action: (@Composable () -> Unit)? = null,
	visualTransformation: VisualTransformation = VisualTransformation.None,
	focusRequester: FocusRequester? = null,
	onEnterPress: (() -> Unit)? = null,
	maxLength: Int? = null,
	unfocusedBorderColor: Color? = null,
	labelBottomSpacing: Dp = 4.dp,
	bottomSpacing: Dp = 12.dp,
	textFieldContentPadding: PaddingValues = PaddingValues(
		start = 14.dp,
		top = 0.dp,
		end = 24.dp,
		bottom = 0.dp
	)
) {
	// The state is created only on the first composition, so remember alone would ignore later
	// changes to value.
	val currentValue = remember { mutableStateOf(value) }

	// This runs only when value or maxLength changes, so the caller's new value replaces any
	// local edit, while other recompositions keep the local edit.
	remember(value, maxLength) { currentValue.value = value.takeMax(maxLength) }

	Column(
		modifier = modifier,
		verticalArrangement = verticalArrangement,
		horizontalAlignment = horizontalAlignment
	) {
		if (label != null) {
			Text(text = label, color = AppColors.grayLight, fontSize = 13.sp)

			if (labelBottomSpacing > 0.dp) Spacer(Modifier.height(labelBottomSpacing))
		}

		// The edit lambda is rebuilt only when maxLength or onValueChange changes, so a new
		// onValueChange instance on each call rebuilds it every time.
		PhaseOutlinedTextField(
			value = currentValue.value,
			onValueChange = remember(maxLength, onValueChange) {
				{ text ->
					val result = text.takeMax(maxLength)

					// Local state is written before the callback, so the field keeps showing the
					// limited text even if the caller never updates value.
					currentValue.value = result

					// An empty input is reported as null
					onValueChange(result.ifEmpty { null })
				}
			},
			modifier = Modifier
				.height(34.dp)
				.fillMaxWidth(),
			enabled = enabled,
			placeholder = { Text(text = placeholder, fontSize = 13.sp, lineHeight = 0.sp) },
			trailingIcon = action,
			visualTransformation = visualTransformation,
			singleLine = true,
			unfocusedBorderColor = unfocusedBorderColor,
			focusRequester = focusRequester,
			onEnterPress = onEnterPress,
			maxLength = maxLength,
			contentPadding = textFieldContentPadding
		)

		// A zero or negative spacing adds no Spacer at all, just as with the label spacing above.
		if (bottomSpacing > 0.dp) Spacer(Modifier.height(bottomSpacing))
	}
}
