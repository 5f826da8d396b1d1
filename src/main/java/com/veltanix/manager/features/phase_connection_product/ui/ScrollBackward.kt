/*
 * Animates a ScrollState back by a pixel step, never past offset 0 (value 30, step 100 scrolls to
 * 0).
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.ScrollState

/** Scrolls the connected products content backward by one step, clamped at the start. */
suspend fun scrollBackward(scrollState: ScrollState, scrollStepPx: Int) {
    scrollState.animateScrollTo((scrollState.value - scrollStepPx).coerceAtLeast(0))
}
