/*
 * Draws a folder icon on a 512x512 canvas whose back plate rises while hovered. A spring-animated
 * value from 0 to 1 becomes a lift distance. Every upper point of the back plate path shifts up by
 * that distance. The fixed front pocket is drawn afterward, on top of the plate.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun FolderIcon(
    tint: Color,
    hovered: Boolean,
    contentDescription: String?,
    modifier: Modifier,
) {
    // Hover picks both the target and the spring, so entering and leaving can move differently;
    // back rests near 0 and settles near 1 while hovered.
    val back by animateFloatAsState(
        targetValue = if (hovered) 1f else 0f,
        animationSpec = if (hovered) INNER_PART_ENTER_SPRING else INNER_PART_EXIT_SPRING,
        label = "folderPlateLift",
    )
    Canvas(
        modifier
            .iconSemantics(contentDescription)
    ) {
        val g = IconCanvas(drawScope = this, width = 512f, height = 512f)
        // At back = 0.5 the lift is 22 units; the clamp keeps a spring overshoot from dropping the
        // plate below rest or raising it above 60.
        val lift = (44f * back).coerceIn(0f, 60f)

        g.path(tint, 32f) { backPlate(lift) }
        g.path(tint, 32f) { pocket() }
    }
}

/** Back plate of the folder with its tab, raised by [lift]. */
private fun IconCanvas.PathScope.backPlate(lift: Float) {
    // Only the top edge and the tab move with lift; both bottom corners stay at y = 192, so a
    // raised plate stretches rather than detaching from the pocket.
    moveTo(64f, 192f); lineTo(64f, 120f - lift)
    quarterTurn(64f, 120f - lift, 104f, 80f - lift, 104f, 120f - lift)
    lineTo(179.89f, 80f - lift); lineTo(202.08f, 86.72f - lift); lineTo(229.92f, 105.28f - lift)
    lineTo(252.11f, 112f - lift); lineTo(408f, 112f - lift)
    quarterTurn(408f, 112f - lift, 448f, 152f - lift, 408f, 152f - lift); lineTo(448f, 192f)
}

/** Front pocket of the folder. */
private fun IconCanvas.PathScope.pocket() {
    // The pocket's top edge runs along y = 192, the height of the back plate's fixed bottom
    // corners.
    moveTo(479.9f, 226.55f); lineTo(463.68f, 392f)
    quarterTurn(463.68f, 392f, 423.75f, 432f, 423.75f, 392f); lineTo(88.25f, 432f)
    quarterTurn(88.25f, 432f, 48.32f, 392f, 88.25f, 392f); lineTo(32.1f, 226.55f)
    quarterTurn(32.1f, 226.55f, 64f, 192f, 64f, 224.55f); lineTo(448.1f, 192f)
    quarterTurn(448.1f, 192f, 479.9f, 226.55f, 448.1f, 224.55f); close()
}

/** Cubic approximation of a quarter circular arc around ([pivotX], [pivotY]) from ([fromX], [fromY]) to ([toX], [toY]). */
private fun IconCanvas.PathScope.quarterTurn(fromX: Float, fromY: Float, toX: Float, toY: Float, pivotX: Float, pivotY: Float) {
    // Each control point leaves an endpoint along its tangent by k times the radius. For from (64,
    // 120), to (104, 80), pivot (104, 120), the controls come out at (64, 97.91) and (81.91, 80).
    val k = 0.5523f
    cubicTo(
        fromX + k * (toX - pivotX), fromY + k * (toY - pivotY),
        toX + k * (fromX - pivotX), toY + k * (fromY - pivotY),
        toX, toY,
    )
}
