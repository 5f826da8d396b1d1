/*
 * Applies pure edits to a MonitoringWorkspace. Every public edit goes through edited, so the
 * revision rises by one for each change that has an effect. Graph edits go through editGraphs.
 * Custom series are stored as encoded JSON and matched by the id decoded from each entry.
 */
package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.json.JsonElement

/**
 * Pure workspace mutations. An edit that changes nothing returns the same workspace
 * without bumping its revision.
 */
object WorkspaceEdits {

    /** Applies [transform] and bumps the revision only when something actually changed. */
    private fun MonitoringWorkspace.edited(transform: (MonitoringWorkspace) -> MonitoringWorkspace): MonitoringWorkspace {
        // The transform never changes revision, so comparing the result with the original shows
        // whether any other field changed.
        val next = transform(this)
        // For example, revision 4 becomes 5 after a real change, while a no-op returns the same
        // instance, still at 4.
        return if (next == this) this else next.copy(revision = revision + 1)
    }

    /**
     * Values below 1 are clamped, so 0 or -200 both become 1. Setting 0 when the interval is
     * already 1 is therefore a no-op.
     */
    fun setSlotInterval(workspace: MonitoringWorkspace, ms: Long): MonitoringWorkspace =
        workspace.edited { it.copy(slotIntervalMs = ms.coerceAtLeast(1)) }

    private fun MonitoringWorkspace.editGraphs(transform: (List<GraphDefinition>) -> List<GraphDefinition>): MonitoringWorkspace =
        edited { it.copy(graphs = transform(it.graphs)) }

    /**
     * An unknown graphId leaves every graph unchanged, so the revision is not bumped.
     */
    fun setGraphEnabled(workspace: MonitoringWorkspace, graphId: String, enabled: Boolean): MonitoringWorkspace =
        workspace.editGraphs { graphs -> graphs.map { if (it.id == graphId) it.copy(enabled = enabled) else it } }

    /**
     * The list always grows by one, so this edit always bumps the revision.
     */
    fun addGraph(workspace: MonitoringWorkspace, graphId: String, title: String): MonitoringWorkspace =
        workspace.editGraphs { it + GraphDefinition(id = graphId, title = title) }

    /**
     * Blank titles are ignored and other titles are trimmed, so "  CPU " is stored as "CPU".
     */
    fun renameGraph(workspace: MonitoringWorkspace, graphId: String, title: String): MonitoringWorkspace =
        workspace.editGraphs { graphs -> graphs.map { if (it.id == graphId && title.isNotBlank()) it.copy(title = title.trim()) else it } }

    fun deleteGraph(workspace: MonitoringWorkspace, graphId: String): MonitoringWorkspace =
        workspace.editGraphs { graphs -> graphs.filterNot { it.id == graphId } }

    fun setPlacement(workspace: MonitoringWorkspace, graphId: String, seriesId: String, placement: SeriesPlacement): MonitoringWorkspace =
        workspace.editGraphs { graphs ->
            graphs.map { if (it.id == graphId) it.withPlacement(seriesId, placement) else it }
        }

    /**
     * Upserts a user series and, when asked, places it on a graph. An existing entry with
     * the same id is replaced instead of duplicated.
     */
    fun saveSeries(
        workspace: MonitoringWorkspace,
        definition: SeriesDefinition,
        graphId: String?,
        placement: SeriesPlacement,
    ): MonitoringWorkspace {
        // User series are always stored as custom.
        val asCustom = definition.copy(custom = true)
        // Replacing the entry and placing it are separate edits, so one save can raise the
        // revision by two.
        return workspace.edited { ws ->
            val withoutOld = ws.customSeries.filterNot { readableId(it) == definition.id }
            // The saved entry is appended, so replacing a series moves it to the end. Undecodable
            // entries have no readable id and are never replaced.
            ws.copy(customSeries = withoutOld + MonitoringWorkspaceCodec.encodeSeries(asCustom))
        }.let { saved ->
            if (graphId == null) saved else setPlacement(saved, graphId, definition.id, placement)
        }
    }

    /** Cascades custom-series deletion into every graph. */
    fun deleteSeries(workspace: MonitoringWorkspace, seriesId: String): MonitoringWorkspace =
        workspace.edited { ws -> ws.copy(customSeries = ws.customSeries.filterNot { readableId(it) == seriesId } ) }
            .editGraphs { graphs -> graphs.map { it.without(seriesId) } }

    /** Drops custom entries that cannot be decoded. */
    fun deleteUnreadableSeries(workspace: MonitoringWorkspace): MonitoringWorkspace =
        workspace.edited { ws ->
            ws.copy(customSeries = ws.customSeries.filter {
                // When every entry decodes, the list is unchanged and the revision stays the same.
                MonitoringWorkspaceCodec.decodeSeries(it) is CustomSeriesEntry.Readable
            })
        }

    /**
     * Yields null for any entry that does not decode as Readable.
     */
    private fun readableId(element: JsonElement): String? =
        (MonitoringWorkspaceCodec.decodeSeries(element) as? CustomSeriesEntry.Readable)?.definition?.id
}
