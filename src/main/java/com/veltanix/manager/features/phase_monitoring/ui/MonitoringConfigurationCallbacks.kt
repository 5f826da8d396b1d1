package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesPlacement

/**
 * The configuration panel's callbacks.
 */
class MonitoringConfigurationCallbacks(
    val onStart: (monitored: Long?, original: Long) -> Unit,
    val onOpenDashboard: () -> Unit,
    val onImportCsv: () -> Unit,
    val onSlotIntervalChanged: (Long) -> Unit,
    val onGraphEnabledChanged: (String, Boolean) -> Unit,
    val onFocusGraph: (String) -> Unit,
    val onRenameGraph: (String, String) -> Unit,
    val onDeleteGraph: (String) -> Unit,
    val onAddGraph: () -> Unit,
    val onPlacementChanged: (seriesId: String, deviceName: String, placement: SeriesPlacement) -> Unit,
    val onNewSeries: () -> Unit,
    val onEditSeries: (SeriesDefinition) -> Unit,
    val onDeleteSeries: (seriesId: String) -> Unit,
    val onDeleteUnreadableSeries: () -> Unit,
    val onOverrideEnabledChanged: (deviceName: String, enabled: Boolean) -> Unit,
    val onOverrideThresholdChanged: (deviceName: String, thresholdText: String) -> Unit,
)
