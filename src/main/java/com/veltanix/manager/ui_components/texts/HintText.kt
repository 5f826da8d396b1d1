/*
 * Shows a short red hint line, 12 sp with 6 dp top padding, beneath some other content. It takes
 * either plain text or a string resource.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Looks up the resource's localized string and hands it to the `String` overload, so both forms
 * look the same.
 */
@Composable
fun HintText(text: StringResource) = HintText(text = stringResource(text))

@Composable
fun HintText(text: String) {
    Text(
        modifier = Modifier.padding(top = 6.dp),
        text = text,
        lineHeight = 16.8.sp,
        fontSize = 12.sp,
        color = AppColors.red
    )
}
