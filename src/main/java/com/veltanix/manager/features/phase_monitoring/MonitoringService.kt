package com.veltanix.manager.features.phase_monitoring

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.StateFlow

/**
 * Records series from monitored devices, previews them and exchanges them as CSV.
 */
interface MonitoringService {
    /** Session lifecycle. */
    val session: StateFlow<MonitoringSessionState>

    /** Instruments that may be monitored. */
    val devices: StateFlow<ImmutableList<MonitoringDevice>>

    /**
     * Version of the recorded data.
     */
    val dataVersion: StateFlow<Long>

    /** Read access to the recorded series. @see MonitoringSeriesReader */
    val reader: MonitoringSeriesReader

    /** The series being previewed, if any. */
    val preview: StateFlow<SeriesPreview>

    /**
     * Starts recording with the given configuration.
     */
    fun start(request: MonitoringStartRequest)

    /** Stops recording. */
    fun stop()

    /**
     * Shows [definition] as the preview.
     */
    fun setPreview(definition: SeriesDefinition?)

    /**
     * Exports [series] to a CSV file.
     *
     * @return Path of the written file.
     */
    suspend fun exportCsv(series: List<SeriesDefinition>): Result<String?>

    /**
     * Reads a CSV file and returns the series it carries.
     */
    suspend fun importCsv(path: String): Result<List<ImportedSeries>>
}
