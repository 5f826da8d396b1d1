/*
 * Carries one table row: an optional family and device name, plus the name and value shown.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily

data class TableRowData(
    val family: MonitoringFamily?,
    val deviceName: String?,
    val name: String,
    val value: String,
)
