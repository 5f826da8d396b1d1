/*
 * Holds one SeriesRing per series and serves both writes, through per-series sinks, and live
 * reads. reset must be called with a session's series ids before sink is requested for any of
 * them. The write counter lets readers see that data changed without comparing snapshots.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.MonitoringSeriesReader
import com.veltanix.manager.features.phase_monitoring.SeriesPoint
import com.veltanix.manager.features.phase_monitoring.SeriesSnapshot
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The accumulating data + live snapshot of the engine: one bounded [SeriesRing] per series of the
 * current session, with capacity from a shared budget. Thread-safe.
 */
class SeriesStore : MonitoringSeriesReader {

    private val rings = ConcurrentHashMap<String, SeriesRing>()
    private val writes = AtomicLong()      // total appends, across all series

    /** Monotone count of [PointSink] appends across all series, also bumped by [reset].
     *  Never cleared, so it keeps growing across sessions. */
    val writeCount: Long get() = writes.get()

    /** Allocate one ring per series of the session being recorded; resets everything. */
    fun reset(seriesIds: Collection<String>) {
        rings.clear()
        // The budget divided by the series count is used as the point count, then clamped. With 10
        // series that gives 838,860, clamped to 200,000. With 1000 series it gives 8,388.
        val capacity = if (seriesIds.isEmpty()) MIN_POINTS
            else (MEMORY_BUDGET_BYTES / seriesIds.size).toInt().coerceIn(MIN_POINTS, MAX_POINTS)
        for (seriesId in seriesIds) rings[seriesId] = SeriesRing(capacity)
        writes.incrementAndGet() // a (re)allocated session counts as progress
    }

    fun sink(seriesId: String): PointSink {
        // getValue throws for an id not given to the last reset.
        val ring = rings.getValue(seriesId)
        // The sink holds the ring found now, so after a later reset it keeps writing to the
        // discarded ring while still bumping the shared counter.
        return PointSink { xMs, y -> ring.append(xMs, y); writes.incrementAndGet() }
    }

    /** The live snapshot read path of [MonitoringSeriesReader]. */
    override fun snapshot(seriesId: String): SeriesSnapshot? = rings[seriesId]?.snapshot()
    override fun last(seriesId: String): SeriesPoint? = rings[seriesId]?.last()
    /**
     * A copy of the keys, so callers are not affected by a later reset.
     */
    override fun seriesIds(): Set<String> = rings.keys.toSet()

    companion object {
        /** Total accumulation budget for a session, split across its series. */
        private const val MEMORY_BUDGET_BYTES = 8 shl 20
        private const val MIN_POINTS = 4096
        /** Per-series ceiling even for a single-series session. */
        private const val MAX_POINTS = 200_000
    }
}
