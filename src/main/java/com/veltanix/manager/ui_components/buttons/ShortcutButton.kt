/*
 * Draws a fixed-height, dark-themed Material 3 button that shows a title, with an optional
 * caller-drawn icon slot before it; it keeps no state of its own.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.applyHandCursor

@Composable
fun ShortcutButton(
    title: String,
    modifier: Modifier = Modifier,
    textSize: TextUnit = 14.sp,
    leftIconContent: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit
) {
    // Only the container color is replaced in the default Material colors, so the disabled and
    // content colors stay at their defaults. The 16.dp horizontal padding replaces the default
    // content padding.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(30.dp)
            .applyHandCursor(),
        colors = ButtonDefaults.buttonColors().copy(containerColor = AppColors.grayDark),
        border = BorderStroke(1.dp, AppColors.grayDarkLight),
        contentPadding = PaddingValues(horizontal = 16.dp)
    ) {
        // The icon lambda runs in the Button's RowScope, so it can use row modifiers. When it is
        // null, neither the icon nor the 8.dp spacer is drawn and the title starts at the padding
        // edge.
        leftIconContent?.let { icon ->
            icon()
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = title,
            color = AppColors.grayLight,
            fontSize = textSize
        )
    }
}
