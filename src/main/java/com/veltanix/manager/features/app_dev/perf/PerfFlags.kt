package com.veltanix.manager.features.app_dev.perf

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Runtime perf toggles held in Compose state. */
object PerfFlags {

    /** Auto-measure mode (`PHASE_PERF_AUTO_MEASURE=1`); turns recomposition tracking and frame
     *  stats on by default. */
    private val autoMeasure: Boolean = System.getenv("PHASE_PERF_AUTO_MEASURE") == "1"

    /** Flash recomposed subtrees. Off by default. */
    var highlightRecompositions by mutableStateOf(false)

    /** Per-tag recomposition tallies ([TrackRecompositions]). On when auto-measuring. */
    var trackRecompositions by mutableStateOf(autoMeasure)

    /** Live frame timing. On when auto-measuring. */
    var frameStatsEnabled by mutableStateOf(autoMeasure)

    /** Compose density tracer. Off by default. */
    var densityTraceEnabled by mutableStateOf(false)

    /** Disables lazy list item animations. Off by default. */
    var disableLazyItemAnimation by mutableStateOf(false)

    /** Dashboard pre-warm; `PHASE_PERF_NO_PREWARM=1` turns it off. */
    val prewarmDashboards: Boolean = System.getenv("PHASE_PERF_NO_PREWARM") != "1"

    /** Tag folded into the auto-measure log lines. */
    var scenarioLabel by mutableStateOf("unnamed")
}
