/*
 * Draws a circular loader centred in one Box, with caller content and an optional percentage label
 * stacked over it. A null progress gives an endless spinner. A value gives a fixed arc with a
 * label. A value outside 0..1 turns the track red and shows an enlarged "!" in place of the
 * percentage.
 */
package com.veltanix.manager.ui_components.loaders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.TextUnit

import com.veltanix.manager.features.app_theme.ui.AppColors

/**
 * The default modifier pads and sizes only the indicator, not the overlaid column, and passing any
 * modifier replaces both.
 */
@Composable
fun PhaseCircularProgressIndicator(
    color: Color,
    progress: Float?,
    modifier: Modifier = Modifier.padding(24.dp).size(100.dp),
    fontSize : TextUnit = 22.sp,
    fontColor: Color = Color.White,
    strokeWidth: Dp = 4.dp,
    showPercentage: Boolean = true,
    withTrackColor: Boolean = true,
    content: @Composable () -> Unit = {}
) {
    // null when there is no progress, otherwise whether it lies within 0..1
    val isProgressValid = progress?.let { it.toDouble() in 0.0..1.0 }

    Box(
        contentAlignment = Alignment.Center
    ) {
        // withTrackColor is read only here; the determinate branch always draws a track, either
        // tinted or red.
        if (progress == null) {
            CircularProgressIndicator(
                modifier = modifier,
                color = color,
                strokeWidth = strokeWidth,
                strokeCap = StrokeCap.Round,
                trackColor = if (withTrackColor) color.copy(alpha = 0.25f) else Color.Transparent
            )
        } else {
            // Keying remember on progress keeps one lambda until the value changes.
            CircularProgressIndicator(
                modifier = modifier,
                progress = remember<() -> Float>(progress) { { progress } },
                color = color,
                strokeWidth = strokeWidth,
                strokeCap = StrokeCap.Round,
                trackColor = if (isProgressValid == true) color.copy(alpha = 0.25f) else AppColors.red,
                gapSize = ProgressIndicatorDefaults.CircularIndicatorTrackGapSize,
            )
        }
        // For example, 0.456 gives "46%" at fontSize, while 1.2 gives "!" at 32 sp with lineHeight
        // still fontSize.
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                content()
                if (progress != null && showPercentage) Text(
                    text = if (isProgressValid == true) "${"%.0f".format(progress * 100)}%" else "!",
                    color = fontColor, fontSize = if (isProgressValid == true) fontSize else 32.sp,
                    lineHeight = fontSize,
                )
            }
        )
    }
}
