/*
 * Draws the dashboard icon on the 24x24 grid of its drawable: the rounded square frame, with an
 * inner panel line that springs upward while hovered.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun DashboardIcon(
    tint: Color,
    hovered: Boolean,
    contentDescription: String?,
    modifier: Modifier,
) {
    val rise by animateFloatAsState(
        targetValue = if (hovered) 1f else 0f,
        animationSpec = if (hovered) INNER_PART_ENTER_SPRING else INNER_PART_EXIT_SPRING,
        label = "dashboardPanelRise",
    )
    Canvas(modifier.iconSemantics(contentDescription)) {
        val g = IconCanvas(drawScope = this, width = 24f, height = 24f)
        g.path(tint, 1.5f) {
            moveTo(6f, 3f); lineTo(18f, 3f); cubicTo(19.66f, 3f, 21f, 4.34f, 21f, 6f)
            lineTo(21f, 18f); cubicTo(21f, 19.66f, 19.66f, 21f, 18f, 21f)
            lineTo(6f, 21f); cubicTo(4.34f, 21f, 3f, 19.66f, 3f, 18f)
            lineTo(3f, 6f); cubicTo(3f, 4.34f, 4.34f, 3f, 6f, 3f); close()
        }
        // The clamp keeps a spring overshoot inside the frame.
        val y = (15f - 6f * rise).coerceIn(7f, 15f)
        g.line(7f, y, 17f, y, tint, 1.5f)
        g.line(12f, y, 12f, 17f, tint, 1.5f)
    }
}
