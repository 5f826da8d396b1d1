/*
 * Draws a mixer icon of three horizontal faders whose thumbs slide sideways while hovered.
 * MixerIcon keeps one progress value per row, restarts the row animations whenever the hover state
 * changes, and the Canvas reads those values while drawing. drawFader turns each value into a
 * thumb position and draws the track on both sides of it through trackSegment.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.util.lerp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fader rows of the mixer icon. On hover each thumb slides from its resting X to its hovered X,
 * starting after the row's own delay so the rows move with a small stagger.
 */
private val FADER_ROWS = listOf(
    FaderRow(centerY = 3.0550852f, restingCenterX = 12.111326f, hoveredCenterX = 8.1f, hoverEnterDelayMillis = 0),
    FaderRow(centerY = 9.463625f, restingCenterX = 6.7534246f, hoveredCenterX = 11.7f, hoverEnterDelayMillis = 45),
    FaderRow(centerY = 16.120945f, restingCenterX = 12.111326f, hoveredCenterX = 9.9f, hoverEnterDelayMillis = 90),
)

@Composable
internal fun MixerIcon(
    tint: Color,
    hovered: Boolean,
    contentDescription: String?,
    modifier: Modifier,
) {
    // The Animatables survive recomposition, so a hover change animates from the current value
    // instead of jumping back to zero; their indices match FADER_ROWS.
    val faderProgress = remember { FADER_ROWS.map { Animatable(0f) } }

    // Keyed on hovered, so toggling hover cancels running animations and starts new ones; each row
    // gets its own coroutine so its delay doesn't hold up the others.
    LaunchedEffect(hovered) {
        FADER_ROWS.forEachIndexed { index, row ->
            launch {
                if (hovered) {
                    delay(row.hoverEnterDelayMillis)
                    faderProgress[index].animateTo(1f, INNER_PART_ENTER_SPRING)
                } else {
                    // Exit has no delay, so all rows return at once.
                    faderProgress[index].animateTo(0f, INNER_PART_EXIT_SPRING)
                }
            }
        }
    }

    Canvas(modifier.iconSemantics(contentDescription)) {
        // Drawing uses a 19×19 source grid.
        val c = IconCanvas(this, 19f, 19f)
        FADER_ROWS.forEachIndexed { index, row ->
            drawFader(c, row, faderProgress[index].value, tint)
        }
    }
}

/**
 * Draws one fader row: two track segments with the thumb between them at [FaderRow.centerY].
 */
private fun drawFader(
    c: IconCanvas,
    row: FaderRow,
    progress: Float,
    tint: Color,
) {
    // Thumb center X moves linearly between resting and hover, clamped so the thumb stays on the track.
    val unsafeCenterX = lerp(row.restingCenterX, row.hoveredCenterX, progress)
    val trackMinX = 1.3336426f
    val trackMaxX = 17.531155f
    val thumbHalfSpan = 2.0820491f
    // The bounds equal the track ends inset by thumbHalfSpan, so each segment ends inside the
    // track, e.g. row two at progress 0.5 gives 9.23, left segment 1.33 to 7.14.
    val centerX = unsafeCenterX.coerceIn(3.4156919f, 15.449105f)

    // Track segments on either side of the thumb.
    trackSegment(c, startX = trackMinX, endX = centerX - thumbHalfSpan, row.centerY, tint)
    trackSegment(c, startX = centerX + thumbHalfSpan, endX = trackMaxX, row.centerY, tint)

    // Thumb, drawn after the track lines so it sits on top.
    c.oval(
        x = centerX,
        y = row.centerY,
        w = 2.0820491f,
        h = 2.1153677f,
        color = tint,
        strokeWidth = 0.956646f,
    )
}

private fun trackSegment(
    c: IconCanvas,
    startX: Float,
    endX: Float,
    centerY: Float,
    tint: Color,
) {
    // A thumb clamped at an edge leaves a segment of about zero length, which is skipped.
    if (endX - startX <= 0.01f) return
    c.line(startX, centerY, endX, centerY, tint, strokeWidth = 0.956646f)
}
