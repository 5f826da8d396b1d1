/*
 * Draws the download icon on the 24x24 grid of its drawable: the downward arrowhead drops toward
 * the fixed base line while hovered.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun DownloadIcon(
    tint: Color,
    hovered: Boolean,
    contentDescription: String?,
    modifier: Modifier,
) {
    val drop by animateFloatAsState(
        targetValue = if (hovered) 1f else 0f,
        animationSpec = if (hovered) INNER_PART_ENTER_SPRING else INNER_PART_EXIT_SPRING,
        label = "downloadArrowDrop",
    )
    Canvas(modifier.iconSemantics(contentDescription)) {
        val g = IconCanvas(drawScope = this, width = 24f, height = 24f)
        // The clamp keeps a spring overshoot from pushing the tip through the base line.
        val d = (3f * drop).coerceIn(0f, 3f)
        g.path(tint, 1.5f) {
            moveTo(4f, 4f + d); lineTo(20f, 4f + d); lineTo(12f, 16f + d); close()
        }
        g.line(4f, 21f, 20f, 21f, tint, 1.5f)
    }
}
