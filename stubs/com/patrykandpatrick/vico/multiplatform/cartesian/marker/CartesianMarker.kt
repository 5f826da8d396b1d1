/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. The marker a tap puts on the chart (a guideline
 * and a label with the values at that x), what toggles it, and who hears about it.
 */
package com.patrykandpatrick.vico.multiplatform.cartesian.marker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.patrykandpatrick.vico.multiplatform.common.component.LineComponent
import com.patrykandpatrick.vico.multiplatform.common.component.TextComponent

interface CartesianMarker {
    /** A marked x value. */
    class Target(val x: Double)
}

internal class DefaultCartesianMarker(val label: TextComponent, val guideline: LineComponent) : CartesianMarker

@Composable
fun rememberDefaultCartesianMarker(label: TextComponent, guideline: LineComponent): CartesianMarker =
    remember(label, guideline) { DefaultCartesianMarker(label, guideline) }

interface CartesianMarkerVisibilityListener {
    fun onShown(marker: CartesianMarker, targets: List<CartesianMarker.Target>)
    fun onUpdated(marker: CartesianMarker, targets: List<CartesianMarker.Target>)
    fun onHidden(marker: CartesianMarker)
}

/** Whether the marker is shown after a tap, given whether it was shown before. */
fun interface CartesianMarkerController {
    fun shownAfterTap(wasShown: Boolean): Boolean

    companion object {
        fun toggleOnTap() = CartesianMarkerController { wasShown -> !wasShown }
    }
}
