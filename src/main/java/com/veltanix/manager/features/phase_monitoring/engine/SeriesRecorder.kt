/*
 * Wraps a SeriesEvaluator and decides which of its scaled outputs are stored in a PointSink.
 * Windowed outputs are stored as they arrive. Per-sample outputs are held one per time slot,
 * latest wins, and the held value is stored when a later slot's output or tick arrives. An output
 * that differs from the last stored value by at least the override percentage is stored at once.
 * Stored times are milliseconds since origin.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import kotlin.math.abs

/**
 * Turns one series' upstream transform output into stored points: time-bucket reduce to the session
 * resolution, change-trigger by the field's override, and the output affine scale applied at store
 * time.
 */
class SeriesRecorder(
    val definition: SeriesDefinition,
    private val originNs: Long,
    slotIntervalMs: Long,
    private val overridePercent: Double?,
    private val sink: PointSink,
) {
    /**
     * Intervals below 1 ms are raised to 1 ms. For example, 100 ms becomes 100,000,000 ns per
     * slot.
     */
    private val slotNs = slotIntervalMs.coerceAtLeast(1L) * 1_000_000L
    private val windowed: Boolean

    // Time-bucketed per-sample series: latest value per bucket, stored at bucket close.
    private var pendingSlot = Long.MIN_VALUE
    private var pendingNs = 0L
    private var pendingValue = 0.0

    // Change-trigger: last stored value for the %-diff test.
    private var hasLastStored = false
    private var lastStored = 0.0

    private val evaluator = SeriesEvaluator(definition.transform, originNs) { timeNs, value ->
        onOutput(timeNs, value * definition.scale + definition.offset)
    }

    init {
        // Assigned here because the evaluator field above must be constructed before it can be
        // asked whether it is windowed.
        windowed = evaluator.isWindowed()
    }

    /** A contributing raw device sample. */
    fun onSample(tNs: Long, value: Double) = evaluator.onSample(tNs, value)

    /** Monitor tick: closes due windows and flushes a completed time bucket. */
    fun onTick(tNs: Long) {
        evaluator.onTick(tNs)
        // Without this, the last value in a slot would stay pending until another output arrived.
        if (!windowed && pendingSlot != Long.MIN_VALUE && slotOf(tNs) > pendingSlot) flushPending()
    }

    private fun onOutput(timeNs: Long, value: Double) {
        if (windowed) {
            store(timeNs, value) // windowed outputs skip the time grid and per-sample change-trigger
            return
        }
        val slot = slotOf(timeNs)
        // The held value of an earlier slot is stored first, at its own time, before the new slot
        // is considered.
        if (pendingSlot != Long.MIN_VALUE && slot != pendingSlot) flushPending()
        // converge to latest-wins: inside the open bucket only the newest value survives
        if (exceedsOverride(value)) {
            store(timeNs, value)
            // The triggered store already holds the newest value, so nothing stays pending.
            pendingSlot = Long.MIN_VALUE // the change-trigger store subsumes the pending bucket
        } else {
            pendingSlot = slot
            pendingNs = timeNs
            pendingValue = value
        }
    }

    private fun flushPending() {
        store(pendingNs, pendingValue)
        pendingSlot = Long.MIN_VALUE
    }

    /** The change test: |Δ|/|last stored| ≥ override. NaN/Inf never trigger. */
    private fun exceedsOverride(value: Double): Boolean {
        val pct = overridePercent ?: return false
        if (!hasLastStored || pct <= 0.0 || !value.isFinite() || !lastStored.isFinite()) return false
        val base = abs(lastStored)
        // With a stored 0 there is no ratio to take, so any nonzero value counts as a change.
        if (base == 0.0) return value != 0.0
        // For example, last stored 50, override 10 and new value 56 give 6 / 50 × 100 = 12, which
        // triggers a store.
        return abs(value - lastStored) / base * 100.0 >= pct
    }

    private fun store(timeNs: Long, value: Double) {
        val elapsedMs = (timeNs - originNs) / 1_000_000L
        sink.append(elapsedMs, value)
        hasLastStored = true
        lastStored = value
    }

    /**
     * For example, 250 ms after origin with 100 ms slots falls in slot 2.
     */
    private fun slotOf(timeNs: Long): Long = (timeNs - originNs) / slotNs
}
