package com.veltanix.manager.features.phase_monitoring

/** One recorded sample: time in milliseconds since the session origin, and its value. */
data class SeriesPoint(
    val xMs: Long,
    val y: Double,
)
