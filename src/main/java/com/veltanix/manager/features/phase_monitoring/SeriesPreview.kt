/*
 * Models a slot's preview as a closed set of states, so an exhaustive when over SeriesPreview
 * covers Idle, Unavailable and Live.
 */
package com.veltanix.manager.features.phase_monitoring

import kotlinx.collections.immutable.ImmutableList

/** What one slot's preview pane shows: idle, unavailable, or the live stream ([SeriesPoint]). */
sealed interface SeriesPreview {
    data object Idle : SeriesPreview
    /** No live stream exists for the slot; [reason] says why. */
    data class Unavailable(val reason: String) : SeriesPreview
    /**
     * seriesId is private, but as a data-class constructor property it still counts in equals,
     * hashCode and toString.
     */
    data class Live(
        /** Series identity. */
        private val seriesId: String,
        val points: ImmutableList<SeriesPoint>,
    ) : SeriesPreview
}
