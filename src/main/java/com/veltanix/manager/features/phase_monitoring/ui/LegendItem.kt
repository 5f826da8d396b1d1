package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.ui.graphics.Color

import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily

/** One legend row. */
internal data class LegendItem(
    val id: String,
    val label: String,
    val color: Color,
    val family: MonitoringFamily?,
    val deviceName: String?,
)
