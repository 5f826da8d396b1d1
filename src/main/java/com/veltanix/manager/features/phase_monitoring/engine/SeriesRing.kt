/*
 * Keeps the most recent points of one series in two parallel arrays used as a circular buffer.
 * append writes at the slot after the newest point and, once full, moves head forward so the
 * oldest point is overwritten. All access is synchronized, so snapshots taken during writes are
 * consistent.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.SeriesPoint
import com.veltanix.manager.features.phase_monitoring.SeriesSnapshot

/**
 * Bounded per-series time buffer: the accumulating data and the live snapshot.
 * Fixed capacity, overwrite-oldest.
 */
class SeriesRing(private val capacity: Int) : PointSink {

    private val xs = LongArray(capacity)
    private val ys = DoubleArray(capacity)
    private var head = 0 // index of the oldest element
    private var size = 0

    @Synchronized
    override fun append(xMs: Long, y: Double) {
        val tail = (head + size) % capacity
        xs[tail] = xMs
        ys[tail] = y
        // With capacity 3, a fourth append writes index 0 and moves head to 1.
        if (size < capacity) size++ else head = (head + 1) % capacity // full: overwrite the oldest
    }

    /** Chronological (oldest-first) copy of the buffer. */
    @Synchronized
    fun snapshot(): SeriesSnapshot {
        val ox = LongArray(size)
        val oy = DoubleArray(size)
        for (i in 0 until size) {
            // Walks from head with wraparound, so the copy is always oldest first.
            val src = (head + i) % capacity
            ox[i] = xs[src]
            oy[i] = ys[src]
        }
        return SeriesSnapshot(ox, oy, size)
    }

    @Synchronized
    fun last(): SeriesPoint? {
        if (size == 0) return null
        // The newest point sits one slot before the write position.
        val idx = (head + size - 1) % capacity
        return SeriesPoint(xs[idx], ys[idx])
    }
}
