/*
 * Wraps a Vico absolute horizontal scroll in one suspending helper, so callers pass only the
 * scroll state and a target x position.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.patrykandpatrick.vico.multiplatform.cartesian.Scroll
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoScrollState

/**
 * Scroll the chart horizontally to [newPosition], with a bias of 0.5.
 *
 * `scroll` is `suspend`, so launch this from a coroutine scope
 * at the call site.
 */
internal suspend fun scrollToPosition(
    scrollState: VicoScrollState,
    newPosition: Float,
) {
    scrollState.scroll(Scroll.Absolute.x(newPosition, 0.5f))
}
