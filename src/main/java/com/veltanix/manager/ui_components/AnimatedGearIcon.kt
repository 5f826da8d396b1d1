/*
 * Draws a settings gear on a 22x22 canvas that turns about its center while hovered. The tooth
 * outline is computed once, as a list of points from repeated arc samples. Each frame traces it as
 * one closed polyline inside a rotation whose angle comes from iconHalfTurnDegrees. The axle ring
 * is drawn in the same rotated scope.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// ─── settings (cog) ──────────────────────────────────────────────────────
// The gear outline is a polygon in a 22x22 viewBox centered at (11, 11): for each of the 8 teeth
// at angle k*45° (k=0..7) an arc of radius 10.02 spanning ±14°, followed by an arc of radius 8.48
// spanning ±4.5° around the gap at k*45°+22.5°. The axle ring (radius 2.07) is drawn separately.

/** Sweeps a circular arc around the icon's center (11, 11) at [radius] from [fromDegrees] to
 *  [toDegrees] in 4 steps, both endpoints included. */
private fun arcPoints(fromDegrees: Float, toDegrees: Float, radius: Float): List<Offset> {
    val steps = 4
    // For -14 to 14 degrees the samples fall at -14, -7, 0, 7 and 14.
    return List(steps + 1) { i ->
        val degrees = fromDegrees + (toDegrees - fromDegrees) * i / steps
        // cos and sin take radians, so degrees are converted first.
        val rad = degrees * PI.toFloat() / 180f
        Offset(11f + radius * cos(rad), 11f + radius * sin(rad))
    }
}

/** The outer-ring + teeth silhouette (axle hole excluded): 8 x (tooth arc + gap arc). */
private val OUTLINE: List<Offset> = buildList {
    // Eight teeth of 5 tooth points plus 5 gap points give 80 points. They run in increasing
    // angle, since each tooth ends at k45 + 14 and its gap starts at k45 + 18, so the polyline
    // goes around once.
    repeat(8) { k ->
        val k45 = k * 45f
        val gapCenter = k45 + 22.5f
        addAll(arcPoints(k45 - 14f, k45 + 14f, 10.02f))             // tooth tip
        addAll(arcPoints(gapCenter - 4.5f, gapCenter + 4.5f, 8.48f)) // gap to the next tooth
    }
}

@Composable
fun GearIcon(
    tint: Color,
    hovered: Boolean,
    contentDescription: String?,
    modifier: Modifier,
) {
    val spin = iconHalfTurnDegrees(hovered)
    Canvas(
        modifier
            .iconSemantics(contentDescription)
    ) {
        val g = IconCanvas(drawScope = this, width = 22f, height = 22f)
        // Rotating about (11, 11), the viewBox center, makes the gear spin in place instead of
        // orbiting.
        g.rotated(spin.value, 11f, 11f) {
            g.path(tint, 1.24f) {
                // The first point starts the subpath; close() then joins the last gap point back
                // to the first tooth point.
                OUTLINE.forEachIndexed { index, point ->
                    if (index == 0) moveTo(point.x, point.y) else lineTo(point.x, point.y)
                }
                close()
            }
            // The axle ring is drawn inside the rotated block with the outline's stroke width.
            g.oval(11f, 11f, 2.07f, 2.07f, tint, 1.24f)
        }
    }
}
