package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.Serializable

/**
 * One graph of the workspace: the series ids plotted on its [left] and [right] axes and those
 * listed in its [table]. A series id stands in at most one of the three lists.
 */
@Serializable
data class GraphDefinition(
    val id: String,
    val title: String,
    val left: List<String> = emptyList(),
    val right: List<String> = emptyList(),
    val table: List<String> = emptyList(),
    val enabled: Boolean = true,
) {
    /** Series drawn as lines, left axis first. */
    val plottedSeries: List<String> get() = left + right

    /** Every series the graph references, plotted or tabled. */
    val allSeries: List<String> get() = left + right + table

    fun placementOf(seriesId: String): SeriesPlacement = when (seriesId) {
        in left -> SeriesPlacement.Left
        in right -> SeriesPlacement.Right
        in table -> SeriesPlacement.Table
        else -> SeriesPlacement.Off
    }

    /** Moves [seriesId] to [placement]; a series keeps its slot when its placement is unchanged. */
    fun withPlacement(seriesId: String, placement: SeriesPlacement): GraphDefinition {
        if (placementOf(seriesId) == placement) return this
        val cleared = without(seriesId)
        return when (placement) {
            SeriesPlacement.Off -> cleared
            SeriesPlacement.Left -> cleared.copy(left = cleared.left + seriesId)
            SeriesPlacement.Right -> cleared.copy(right = cleared.right + seriesId)
            SeriesPlacement.Table -> cleared.copy(table = cleared.table + seriesId)
        }
    }

    fun without(seriesId: String): GraphDefinition =
        copy(left = left - seriesId, right = right - seriesId, table = table - seriesId)

    /** Drops references to series outside [liveIds]. */
    fun keeping(liveIds: Set<String>): GraphDefinition =
        copy(left = left.filter { it in liveIds }, right = right.filter { it in liveIds }, table = table.filter { it in liveIds })
}
