package com.veltanix.manager.features.phase_monitoring

/** One column read back from a monitoring CSV: its series [id], display [label] and [unit]. */
data class ImportedSeries(
    val id: String,
    val label: String,
    val unit: String,
)
