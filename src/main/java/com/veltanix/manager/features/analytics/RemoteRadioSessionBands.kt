package com.veltanix.manager.features.analytics

/** Performance bands, highest first; a link falls in the first band whose floor it reaches. */
internal val PERFORMANCE_BANDS = listOf(
    99 to "perf_99_100_s",
    95 to "perf_95_98_s",
    90 to "perf_90_94_s",
    70 to "perf_70_89_s",
    40 to "perf_40_69_s",
    0 to "perf_0_39_s",
)

/** Signal-magnitude bands ascending; a link falls in the first band whose ceiling it doesn't exceed. */
internal val RSSI_BANDS = listOf(
    40 to "rssi_0_40_s",
    50 to "rssi_41_50_s",
    60 to "rssi_51_60_s",
    70 to "rssi_61_70_s",
    Int.MAX_VALUE to "rssi_71_plus_s",
)

/** Milliseconds to whole seconds, rounded to nearest. */
internal fun Long.toSeconds(): String = ((this + 500) / 1000).toString()
