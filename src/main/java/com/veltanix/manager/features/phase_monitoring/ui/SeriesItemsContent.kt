/*
 * Renders one row of the series list for a given index. It looks up the series at that index,
 * resolves where the current graph places it, and gives SeriesRow callbacks that pass the series
 * id or definition back to the list-level handlers. Because the class implements the
 * receiver-plus-index function type, an instance can be passed wherever lazy item content for an
 * index is expected.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.MonitoringDevice
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.titleIn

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
) {

    @Composable
    operator fun invoke(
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

/**
 * The series of the workspace grouped by family and bound device, each row showing where the
 * focused [graph] places it; a button below adds a series.
 */
@Composable
fun SeriesPlacementSection(
    series: List<SeriesDefinition>,
    devices: List<MonitoringDevice>,
    catalog: MonitoringCatalog,
    graph: GraphDefinition?,
    editable: Boolean,
    onPlacementChanged: (String, SeriesPlacement) -> Unit,
    onNewSeries: () -> Unit,
    onEditSeries: (SeriesDefinition) -> Unit,
    onDeleteSeries: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val groups = remember(series, catalog) { seriesGroups(series, catalog) }
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        if (series.isEmpty()) {
            Text(
                "No series yet. Create one, then place it in the graph.",
                style = MaterialTheme.typography.bodySmall,
                color = AppColors.grayLight,
            )
        }
        LazyColumn(Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            groups.forEach { group ->
                item(key = "group:${group.family?.id}:${group.device?.serial}") {
                    // The badge is dimmed while no device the group records from is connected.
                    val connected = devices.any { device ->
                        device.family == group.family && (group.device == null || device.key == group.device.serial)
                    }
                    Row(Modifier.padding(top = 6.dp, bottom = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                        DeviceBadge(group.family, Modifier.padding(end = 6.dp), dimmed = !connected)
                        Text(group.title, color = AppColors.gray, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
                val content = SeriesItemsContent(group.series, graph, editable, onPlacementChanged, onEditSeries, onDeleteSeries)
                items(group.series.size, key = { group.series[it].id }) { index -> content(this, index) }
            }
        }
        Spacer(Modifier.height(8.dp))
        SmallButton("+ NEW SERIES", AppColors.blue, editable, onNewSeries)
    }
}

/** Groups series by family and bound device, in catalog order; unknown sources come last. */
private fun seriesGroups(series: List<SeriesDefinition>, catalog: MonitoringCatalog): List<SeriesGroup> =
    series.groupBy { catalog.familyOf(it.sourceId) to it.device }
        .map { (key, members) ->
            val (family, device) = key
            val title = when {
                device == null -> family?.label ?: "Unknown source"
                family == null -> device.name
                else -> device.titleIn(family)
            }
            SeriesGroup(family, device, title, members)
        }
        .sortedBy { group -> group.family?.let(catalog::orderOf) ?: Int.MAX_VALUE }

/** One series: colour, label and transform, its placement buttons, edit and delete. */
@Composable
fun SeriesRow(
    series: SeriesDefinition,
    placement: SeriesPlacement,
    editable: Boolean,
    placementEnabled: Boolean,
    onPlacementChanged: (SeriesPlacement) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(10.dp).clip(CircleShape).background(series.color()))
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(series.label, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                listOf(series.transformSummary(), series.unit).filter(String::isNotBlank).joinToString("  "),
                color = AppColors.gray,
                fontSize = 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        SeriesPlacement.entries.forEach { option ->
            SmallButton(option.label, if (option == placement) AppColors.blue else AppColors.gray, placementEnabled) {
                onPlacementChanged(option)
            }
        }
        IconAction(Icons.Filled.Edit, "Edit", enabled = editable, onClick = onEdit)
        IconAction(Icons.Filled.Delete, "Delete", tint = AppColors.red, enabled = editable, onClick = onDelete)
    }
}
