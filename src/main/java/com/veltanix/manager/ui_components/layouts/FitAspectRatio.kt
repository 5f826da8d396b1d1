/*
 * Sizes content to the largest rectangle of the given width-to-height ratio that fits the incoming
 * maximum, and centres it within the full maximum size.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

fun Modifier.fitAspectRatio(ratio: State<Float>): Modifier = this.layout { measurable, constraints ->
    val ratio = ratio.value.coerceAtLeast(0.01f)
    val maxWidth = constraints.maxWidth
    val maxHeight = constraints.maxHeight

    val h = (maxWidth / ratio).roundToInt()
    // With a 400x300 maximum, ratio 2 gives h=200, so the content is 400x200 at y=50; ratio 1
    // gives h=400>300, so it is 300x300 at x=50.
    val (width, height) = when {
        h <= maxHeight -> maxWidth to h
        else -> (maxHeight * ratio).roundToInt().coerceAtMost(maxWidth) to maxHeight
    }

    val placeable = measurable.measure(Constraints.fixed(width, height))
    layout(maxWidth, maxHeight) {
        placeable.placeRelative(
            x = (maxWidth - width) / 2,
            y = (maxHeight - height) / 2
        )
    }
}
