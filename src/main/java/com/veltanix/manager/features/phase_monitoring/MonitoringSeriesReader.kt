package com.veltanix.manager.features.phase_monitoring

/**
 * Read access to the recorded series.
 */
interface MonitoringSeriesReader {
    /**
     * Ids of the series currently recorded.
     */
    fun seriesIds(): Set<String>

    /**
     * A snapshot of a recorded series.
     */
    fun snapshot(seriesId: String): SeriesSnapshot?

    /** Last sample of a series. */
    fun last(seriesId: String): SeriesPoint?
}
