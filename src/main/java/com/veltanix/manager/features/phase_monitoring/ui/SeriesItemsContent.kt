/*
 * Renders one row of the series list for a given index. It looks up the series at that index,
 * resolves where the current graph places it, and gives SeriesRow callbacks that pass the series
 * id or definition back to the list-level handlers. Because the class implements the
 * receiver-plus-index function type, an instance can be passed wherever lazy item content for an
 * index is expected.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesPlacement

internal class SeriesItemsContent(
    private val items: List<SeriesDefinition>,
    private val graph: GraphDefinition?,
    private val editable: Boolean,
    private val onPlacementChanged: (String, SeriesPlacement) -> Unit,
    private val onEditSeries: (SeriesDefinition) -> Unit,
    private val onDeleteSeries: (String) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within items, so the list must be built with exactly items.size
        // entries.
        val series = items[index]
        // A series the graph does not place shows as Off, and so does every series when there is
        // no graph.
        val placement = graph?.placementOf(series.id) ?: SeriesPlacement.Off
        // Placement can only be changed when there is a graph to change.
        val placementEnabled = editable && graph != null
        SeriesRow(
            series = series,
            placement = placement,
            editable = editable,
            placementEnabled = placementEnabled,
            onPlacementChanged = { onPlacementChanged(series.id, it) },
            onEdit = { onEditSeries(series) },
            onDelete = { onDeleteSeries(series.id) },
        )
    }
}
