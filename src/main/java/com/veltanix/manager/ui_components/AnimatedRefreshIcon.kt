/*
 * Draws a refresh icon from two identical arc-and-arrowhead halves, the second turned 180 degrees
 * about the shared centre. The whole pair is rotated by the angle that iconHalfTurnDegrees returns
 * for the hover state.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun RefreshIcon(
    tint: Color,
    hovered: Boolean,
    contentDescription: String?,
    modifier: Modifier
) {
    val spin = iconHalfTurnDegrees(hovered)
    Canvas(modifier.iconSemantics(contentDescription)) {
        val canvas = IconCanvas(this, 22f, 18f)
        canvas.rotated(spin.value, 10.878f, 8.879f) {
            canvas.drawHalf(tint)
            // The second half is the first one rotated by 180 degrees.
            canvas.rotated(180f, 10.878f, 8.879f) { canvas.drawHalf(tint) }
        }
    }
}

private fun IconCanvas.drawHalf(tint: Color) {
    arc(
        cx = 10.878f,
        cy = 8.879f,
        radius = 8.379f,
        startAngle = 0f,
        sweepAngle = -124.8f,
        color = tint,
        strokeWidth = 1f
    )
    // tipX equals cx plus radius, so the arrowhead sits at the arc's start point and its lines
    // meet at (tipX, 11.273).
    val tipX = 19.257f
    val tipY = 8.879f
    line(tipX, tipY, tipX, 10.274f, color = tint, strokeWidth = 1f)
    line(tipX - 2.044f, tipY, tipX, 11.273f, color = tint, strokeWidth = 1f)
    line(tipX + 2.044f, tipY, tipX, 11.273f, color = tint, strokeWidth = 1f)
}
