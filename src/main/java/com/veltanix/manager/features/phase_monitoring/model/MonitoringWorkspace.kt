/*
 * Flattens per-family graphs and custom series into one workspace. migrated visits families in a
 * fixed order and appends each family's series and graphs after the existing ones. Ids go through
 * claim against used-id sets shared by all families, and graph references follow renamed series.
 * The result is version 2 with no families.
 */
package com.veltanix.manager.features.phase_monitoring.model

import java.util.Locale
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class MonitoringWorkspace(
    val schema: String = "phase.monitoring.workspace",
    val version: Int = 2,
    val revision: Long = 0,
    val graphs: List<GraphDefinition> = emptyList(),
    val customSeries: List<JsonElement> = emptyList(),
    val slotIntervalMs: Long = 10L,
    val families: Map<String, FamilyWorkspace> = emptyMap()
) {
    fun migrated(familyOrder: List<String>): MonitoringWorkspace {
        // With no families there is nothing to merge, so only the version is set.
        if (families.isEmpty()) return copy(version = 2)
        val usedGraphIds = graphs.map(GraphDefinition::id).toMutableSet()
        val usedCustomIds = customSeries.mapNotNull(JsonElement::seriesId).toMutableSet()
        var migratedGraphs = graphs
        var migratedCustom = customSeries
        // Listed ids come first in familyOrder's order, unknown ids are dropped, and unlisted
        // families follow in map iteration order; e.g. order [B] with families {A, B} visits B
        // then A.
        val orderedFamilies = familyOrder.filter(families::containsKey) +
            families.keys.filterNot(familyOrder::contains)
        orderedFamilies.forEach { familyId ->
            val family = families.getValue(familyId)
            val prefix = familyId.lowercase(Locale.ROOT)
            val customIds = family.customSeries.mapNotNull(JsonElement::seriesId)
            // The used-id set is shared, so later families see ids claimed by earlier ones.
            val customMap = customIds.associateWith { old -> usedCustomIds.claim(old, prefix) }
            migratedCustom = migratedCustom +
                family.customSeries.map { element ->
                    element.seriesId()?.let { old -> element.withSeriesId(customMap.getValue(old)) ?: element }
                        ?: element
                }
            migratedGraphs = migratedGraphs + family.graphs.map { graph ->
                graph.copy(
                    id = usedGraphIds.claim(graph.id, prefix),
                    left = graph.left.map { id -> customMap[id] ?: id },
                    right = graph.right.map { id -> customMap[id] ?: id },
                    table = graph.table.map { id -> customMap[id] ?: id }
                )
            }
        }
        // minOf cannot throw on an empty collection here, because families is non-empty past the
        // early return.
        return copy(
            version = 2,
            graphs = migratedGraphs,
            customSeries = migratedCustom,
            // All families merge into this single interval; the smallest
            // (fastest) family interval is kept.
            slotIntervalMs = families.values.minOf { it.slotIntervalMs },
            families = emptyMap()
        )
    }
}
