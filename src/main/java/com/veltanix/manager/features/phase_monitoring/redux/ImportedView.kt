/*
 * Turns imported CSV columns into one graph and one series definition per column, with the graph's
 * series ids kept in the same order as the columns.
 */
package com.veltanix.manager.features.phase_monitoring.redux

import com.veltanix.manager.features.phase_monitoring.ImportedSeries
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** Presents imported CSV columns as a graph with matching series definitions. */
data class ImportedView(
    val graph: GraphDefinition,
    val series: ImmutableList<SeriesDefinition>,
) {
    companion object {
        /**
         * Every call uses the fixed graph id "imported", and an empty column list yields a graph
         * with no series.
         */
        fun of(title: String, columns: List<ImportedSeries>) = ImportedView(
            graph = GraphDefinition(
                id = "imported",
                title = title,
                left = columns.map { it.id },
            ),
            series = columns.map {
                // Kind is set to the column id, so each imported series gets its own kind.
                SeriesDefinition(
                    id = it.id,
                    label = it.label,
                    fieldId = it.id,
                    unit = it.unit,
                )
            }.toImmutableList(),
        )
    }
}
