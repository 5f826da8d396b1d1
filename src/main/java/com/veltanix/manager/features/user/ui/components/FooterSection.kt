/*
 * Draws the bottom of a column screen: a divider, a 20 dp gap, an optional 14 sp caption and an
 * underlined link in the primary colour that calls onButtonClicked. As a ColumnScope extension it
 * must be called inside a Column, where its pieces stack in call order.
 */
package com.veltanix.manager.features.user.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.ui_components.texts.HyperlinkText

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun ColumnScope.FooterSection(
	buttonText: StringResource,
	title: StringResource? = null,
	onButtonClicked: () -> Unit,
) {

	HorizontalDivider()

	Spacer(
		modifier = Modifier.height(20.dp)
	)

	title?.let {
		Text(
			text = stringResource(it),
			fontSize = 14.sp
		)
	}

	HyperlinkText(
		text = stringResource(buttonText),
		onClick = {
			onButtonClicked()
		},
		modifier = Modifier.padding(top = if (title != null) 8.dp else 0.dp),
		textDecoration = TextDecoration.Underline,
		fontSize = 14.sp,
		textColor = MaterialTheme.colorScheme.primary
	)
}
