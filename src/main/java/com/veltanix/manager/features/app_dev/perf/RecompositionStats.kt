/*
 * Keeps one counter per tag in a map that can be read from any thread. snapshot copies the counts
 * into a plain map. dumpToLog ranks that copy and writes it to the log, labelled with the current
 * scenario from PerfFlags. reset empties the map.
 */
package com.veltanix.manager.features.app_dev.perf

import androidx.compose.runtime.Composable
import com.veltanix.logger.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** Counts recompositions per tag for subtrees instrumented with [TrackRecompositions]. */
object RecompositionStats {

    /**
     * Each tag holds an AtomicLong, so snapshot reads each value without locking the whole map.
     */
    private val counts = ConcurrentHashMap<String, AtomicLong>()

    /** Current recomposition count per tag. */
    fun snapshot(): Map<String, Long> = counts.mapValues { it.value.get() }

    /** Clears all tallies. */
    fun reset() = counts.clear()

    /** Logs the per-tag recomposition totals, the top 40 by count. */
    fun dumpToLog() {
        // The sort is stable, so tags with equal counts keep their snapshot order.
        val ranked = snapshot().entries.sortedByDescending { it.value }
        // tags reports every tag, even though at most 40 are listed after it.
        Logger.info("PERF_RECOMPOSE_DUMP label=${PerfFlags.scenarioLabel} tracking=${PerfFlags.trackRecompositions} tags=${ranked.size}")
        ranked.take(40).forEach { (tag, count) -> Logger.info("PERF_RECOMPOSE ${PerfFlags.scenarioLabel} $tag=$count") }
    }
}

/** Marks a subtree whose recompositions are tallied under [tag]; a no-op in this build. */
@Composable
fun TrackRecompositions(tag: String) {
}
