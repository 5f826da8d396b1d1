/*
 * Draws a column backed by a blur of whatever the given HazeState captures, with a translucent
 * fill and an optional faint white rounded border. The modifier chain fixes the layering: border
 * and caller modifier outermost, then the blur, the fill, the caller's inner modifier, and finally
 * padding around the content.
 */
package com.veltanix.manager.ui_components.containers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.roundedBorder
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect

@Composable
fun BlurredContainer(
    hazeState: HazeState,
    modifier: Modifier = Modifier,
    belowHazeModifier: Modifier = Modifier,
    padding: Dp = 40.dp,
    color: Color = AppColors.grayDark.copy(alpha = 0.5f),
    isWithBorder: Boolean = true,
    borderWidth: Dp = 1.dp,
    verticalArrangement: Arrangement.Vertical = Arrangement.Center,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    content: @Composable (ColumnScope.() -> Unit) = {}
) {
    // The border goes ahead of the caller's modifier, so it wraps any size or shape the caller
    // sets. Passing false drops the border entirely.
    val borderModifier =
        if (isWithBorder) Modifier.roundedBorder(
            width = borderWidth,
            color = Color.White.copy(alpha = 0.05f)
        )
        else Modifier

    // Padding comes last, so it insets only the content and never shrinks the blurred or filled
    // area.
    Column(
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
        modifier = borderModifier.then(modifier)
            .hazeEffect(
                state = hazeState,
                style = HazeStyle(
                    backgroundColor = Color.Black,
                    tint = HazeTint.Unspecified,
                    blurRadius = 12.dp,
                    noiseFactor = 0f
                )
            )
            .background(color)
            .then(belowHazeModifier)
            .padding(padding)
    ) {
        // The content runs inside this column's ColumnScope, so the arrangement and alignment
        // arguments apply to it.
        content()
    }
}
