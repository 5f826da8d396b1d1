package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Per-family workspace: graph definitions, custom series and the slot interval in milliseconds.
 */
@Serializable
public data class FamilyWorkspace(
    val graphs: List<GraphDefinition> = emptyList(),
    val customSeries: List<JsonElement> = emptyList(),
    val slotIntervalMs: Long = 10L,
)
