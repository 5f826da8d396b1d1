/*
 * Animates a ScrollState forward by a pixel step, stopping at maxValue (value 900, step 200, max
 * 1000 scrolls to 1000).
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.ScrollState

/** Scrolls the connected products content forward by one step, clamped at the end. */
suspend fun scrollForward(scrollState: ScrollState, scrollStepPx: Int) {
    scrollState.animateScrollTo(
        (scrollState.value + scrollStepPx).coerceAtMost(scrollState.maxValue),
    )
}
