/*
 * Draws a red-styled outlined button by passing the caller's text, enabled state, tooltip and
 * click handler straight to PhaseOutlinedButton.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.darken
import com.veltanix.manager.utils.illuminate

/**
 * Only the border follows outlineColor: hover and press tints always come from AppColors.red, and
 * the press tint is held at 0.2 alpha.
 */
@Composable
fun PhaseDestructiveOutlinedButton(
    text: String,
    modifier: Modifier = Modifier ,
    enabled: Boolean = true,
    tooltipText: String? = null,
    outlineColor: Color = AppColors.red,
    onClick: () -> Unit,
    ) = PhaseOutlinedButton(
    text = text ,
    modifier = modifier ,
    enabled = enabled ,
    borderColor = outlineColor ,
    onHoverColor = AppColors.red.illuminate(0.08f),
    onClickColor = AppColors.red.darken(0.5f).copy(alpha = 0.2f),
    tooltipText = tooltipText ,
    onClick = onClick ,
)
