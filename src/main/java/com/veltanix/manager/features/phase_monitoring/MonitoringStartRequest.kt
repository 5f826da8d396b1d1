package com.veltanix.manager.features.phase_monitoring

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

/**
 * What is selected to be recorded, and how.
 *
 * @property series The series to record.
 * @property slotIntervalMs Slot interval, in milliseconds.
 * @property overridePercentBySeries Override percentages, keyed by series.
 * @property scheduleEndEpochMs Scheduled end of the session, in epoch milliseconds, or `null`
 * when there is none.
 */
data class MonitoringStartRequest(
    val series: List<SeriesDefinition>,
    val slotIntervalMs: Long,
    val overridePercentBySeries: Map<String, Double>,
    val scheduleEndEpochMs: Long?,
)
