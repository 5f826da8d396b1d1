/*
 * Derives read-only data from a workspace. view builds the decoded, pruned model the UI shows, and
 * seriesToRecord picks the series definitions that the enabled graphs need.
 */
@file:JvmName("WorkspaceEditsKt")

package com.veltanix.manager.features.phase_monitoring.model

/**
 * Decodes the saved workspace into the shape the UI renders: the readable custom series,
 * the graphs without retired ids or references to missing series, and the reasons of
 * custom entries that could not be decoded.
 */
fun MonitoringWorkspace.view(retiredGraphIds: Set<String>): WorkspaceView {
    // Each entry is decoded only once, and the results feed both the readable and the unreadable
    // lists.
    val decoded = customSeries.map { MonitoringWorkspaceCodec.decodeSeries(it) }
    val readable = decoded.filterIsInstance<CustomSeriesEntry.Readable>().map { it.definition }
    // Only readable ids count as live, so references to undecodable series are not in the set
    // handed to keeping.
    val liveIds = readable.mapTo(mutableSetOf()) { it.id }
    val prunedGraphs = graphs
        // Retired graphs are hidden from the view.
        .filter { it.id !in retiredGraphIds }
        .map { graph -> graph.keeping(liveIds) }
    return WorkspaceView(
        graphs = prunedGraphs,
        customSeries = readable,
        unreadableSeries = decoded
            .filterIsInstance<CustomSeriesEntry.Unreadable>()
            .map { it.reason },
        slotIntervalMs = slotIntervalMs,
    )
}

/**
 * Collects the series referenced by the enabled graphs, without duplicates and in the
 * order they are referenced. Ids without a definition in [series] are skipped.
 */
fun seriesToRecord(graphs: List<GraphDefinition>, series: List<SeriesDefinition>): List<SeriesDefinition> {
    val byId = series.associateBy { it.id }
    // distinct keeps first occurrences, so enabled graphs [x, y] and [y, z] yield x, y, z. A
    // disabled graph contributes nothing.
    return graphs.filter { it.enabled }.flatMap { it.allSeries }.distinct().mapNotNull { byId[it] }
}
