/*
 * A count is converted to milliseconds by multiplying it by millisMultiplier, for example 5
 * Minutes gives 5 × 60_000 = 300_000 ms, and label holds each unit's short text.
 */
package com.veltanix.manager.features.phase_monitoring.ui

/** Units for the polling interval, each with its factor to milliseconds. */
internal enum class PollingIntervalUnit(
    val label: String,
    val millisMultiplier: Long,
) {
    Milliseconds(label = "ms", millisMultiplier = 1L),
    Seconds(label = "s", millisMultiplier = 1_000L),
    Minutes(label = "min", millisMultiplier = 60_000L),
    Hours(label = "h", millisMultiplier = 3_600_000L),
}
