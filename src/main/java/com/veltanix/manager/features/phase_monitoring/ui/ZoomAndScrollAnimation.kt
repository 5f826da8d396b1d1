/*
 * Focuses a Vico chart on position x by zooming relative to the visible range and then scrolling.
 * The steps must run in this order, because both scrolls act on the zoomed chart.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.runtime.MutableState
import com.patrykandpatrick.vico.multiplatform.cartesian.Scroll
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoScrollState
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoZoomState
import com.patrykandpatrick.vico.multiplatform.cartesian.Zoom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Zooms in on the visible range, jumps to x, then animates a scroll to centre x.
private class ZoomAndScrollAnimation(
    private val visibleRange: MutableState<ClosedFloatingPointRange<Float>>,
    private val zoomState: VicoZoomState,
    private val scrollState: VicoScrollState,
    private val x: Double,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val range = visibleRange.value
        // coerceAtLeast(1f) keeps the width positive even for an empty or inverted range.
        val windowSize = (range.endInclusive - range.start).coerceAtLeast(1f)
        val desired = windowSize * 0.20f
        val currentZoom = zoomState.value
        // desired is 20% of windowSize, so the multiplier is always about 5; a width of 50 gives
        // 50 / 10 = 5, and the current zoom is multiplied by 5.
        val targetMultiplier = (windowSize / desired).coerceAtLeast(1f)

        zoomState.zoom(Zoom.fixed(currentZoom * targetMultiplier))
        // The pause lets the new zoom take effect before the scroll positions are computed against
        // it.
        delay(100)

        scrollState.scroll(Scroll.Absolute.x(x))
        // The instant jump lands near x, so the animated scroll that follows only travels a short
        // distance.
        delay(10)

        scrollState.animateScroll(Scroll.Absolute.x(x, 0.51f))
    }
}
