/*
 * Holds a decoded workspace with hand-written value semantics. Equality, hashing and text all
 * cover the same four fields in the same order.
 */
package com.veltanix.manager.features.phase_monitoring.model

/**
 * Decoded workspace as rendered by the UI.
 */
class WorkspaceView(
    val graphs: List<GraphDefinition>,
    val customSeries: List<SeriesDefinition>,
    val unreadableSeries: List<String>,
    val slotIntervalMs: Long,
) {
    override fun equals(other: Any?): Boolean = when (other) {
        !is WorkspaceView -> false
        else -> graphs == other.graphs &&
            customSeries == other.customSeries &&
            unreadableSeries == other.unreadableSeries &&
            slotIntervalMs == other.slotIntervalMs
    }

    /**
     * Combines the field hashes with the usual 31 multiplier, in the same order as equals, so
     * equal views hash alike.
     */
    override fun hashCode(): Int {
        var hash = graphs.hashCode()
        hash = 31 * hash + customSeries.hashCode()
        hash = 31 * hash + unreadableSeries.hashCode()
        hash = 31 * hash + slotIntervalMs.hashCode()
        return hash
    }

    override fun toString(): String =
        "WorkspaceView(graphs=$graphs, customSeries=$customSeries, unreadableSeries=$unreadableSeries, slotIntervalMs=$slotIntervalMs)"
}
