package com.veltanix.manager.features.phase_monitoring.model

/** One value a source publishes: its catalog [id], display [label] and [unit], and its display [group]. */
data class MonitoringField(
    val id: String,
    val label: String,
    val unit: String,
    val kind: FieldKind,
    val group: String,
)
