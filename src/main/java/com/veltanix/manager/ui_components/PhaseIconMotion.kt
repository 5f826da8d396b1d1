/*
 * Describes how a PhaseIcon may move, as one of four cases: still, a general scale/rotation/offset
 * transform, a horizontal slide, or animated inner parts. The companion maps each icon to its
 * default case, so callers can ask for an icon's motion without choosing one themselves.
 */
package com.veltanix.manager.ui_components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Default horizontal offset for [PhaseIconMotion.Nudge]. */
private val NUDGE_OFFSET = (-5).dp

/**
 * Declarative motion for a [PhaseIcon].
 */
sealed interface PhaseIconMotion {

    /** No motion — the icon draws still. */
    data object None : PhaseIconMotion

    /** Scales, rotates and offsets the icon. */
    data class Transform(
        val scale: Float = 1f,
        val rotationDegrees: Float = 0f,
        val offsetX: Dp = 0.dp,
        val offsetY: Dp = 0.dp,
    ) : PhaseIconMotion

    /**
     * Slides the icon horizontally by [offsetX].
     */
    data class Nudge(val offsetX: Dp = NUDGE_OFFSET) : PhaseIconMotion

    /**
     * Animates the icon's inner parts.
     */
    data object InnerParts : PhaseIconMotion

    companion object {
        /**
         * Default motion for the given [icon].
         */
        fun of(icon: PhaseIcon): PhaseIconMotion = when (icon) {
            // These seven icons animate their inner parts. Any icon not named in either branch
            // falls through to else and stays still, so a new icon gets no motion until it is
            // listed here.
            PhaseIcon.CUSTOMIZE,
            PhaseIcon.DOWNLOAD,
            PhaseIcon.DASHBOARD,
            PhaseIcon.MONITORING,
            PhaseIcon.SETTINGS,
            PhaseIcon.UPDATE,
            PhaseIcon.FOLDER,
            -> InnerParts
            // The default Nudge offset is -5 dp, so the left arrow slides 5 dp to the left.
            PhaseIcon.ARROW_LEFT -> Nudge()
            else -> None
        }
    }
}
