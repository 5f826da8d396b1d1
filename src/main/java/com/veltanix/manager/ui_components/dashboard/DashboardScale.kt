/*
 * Scales the dashboard for large windows, working in pixels of the receiving Density. Callers
 * compute dashboardGrowth first, then pass that same factor to scaledBy, which enlarges dp-sized
 * content. They also pass it to dashboardDesignWidthPx, which shrinks the constraint back into
 * design units.
 */
package com.veltanix.manager.ui_components.dashboard

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * Growth factor for wide windows: the usable footprint width (the window width,
 * capped by the height times [aspectRatio]) relative to the design body width,
 * never below 1 and damped by a `.75` power law so everything scales together.
 */
internal fun Density.dashboardGrowth(
    maxWidthPx: Int,
    maxHeightPx: Int,
    aspectRatio: Float
): Float {
    // For example, at density 1 with a 2000x1000 px window and aspect 1.6, the footprint is
    // min(2000, 1600) = 1600. Against the 1122 px body, that ratio is about 1.43, giving a growth
    // of about 1.31.
    val footprintWidth = min(maxWidthPx.toFloat(), maxHeightPx * aspectRatio)
    // The floor at 1 keeps narrow windows unscaled.
    return (footprintWidth / designBodyWidthPx())
        .coerceAtLeast(1f)
        .pow(0.75f)
}

/** Multiplies the density only; the font scale is kept as is. */
internal fun Density.scaledBy(growth: Float): Density =
    Density(density = density * growth, fontScale = fontScale)

/** Design body width in px: 1020dp widened by 10%. */
private fun Density.designBodyWidthPx(): Float = (1_020.dp * 1.1f).toPx()

/**
 * Linear ramp over the window width, with the width capped at the design body
 * width; never below 1.
 */
internal fun Density.dashboardScale(widthPx: Int): Float =
    ((min(widthPx.toFloat(), designBodyWidthPx()) - 700) / 1_122f)
        .coerceAtLeast(1f)

/**
 * Design width in px: the available width divided by [growth], capped at the
 * design body width.
 *
 * @param maxWidthPx the layout constraint, uncapped.
 */
internal fun Density.dashboardDesignWidthPx(
    maxWidthPx: Int,
    growth: Float
): Int = min(maxWidthPx / growth, designBodyWidthPx()).roundToInt()
