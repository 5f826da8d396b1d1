/*
 * Turns raw samples of one series into derived points and pushes them to an emitter, either one
 * per sample or one per fixed-length window. Per-sample transforms keep only the previous sample
 * and an EWMA accumulator. Windowed transforms collect values in a growing array until a sample or
 * tick time reaches the current window end; Rate keeps just a first and a last value instead.
 * Windows are closed before a new value is added, so each value lands in the window that contains
 * its timestamp.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.model.SeriesTransform
import kotlin.math.ceil
import kotlin.math.sqrt

/** Per-series transform state machine. Feed every contributing raw sample to [onSample]; for a
 *  windowed transform also call [onTick]. Timestamps are monotonic-clock nanoseconds; window grids
 *  are anchored at [originNs], and emitted points carry the same timeline. */
class SeriesEvaluator(
    private val transform: SeriesTransform,
    private val originNs: Long,
    private val emitter: Emitter,
) {
    // Per-sample transform state.
    private var hasPrevious = false
    /**
     * The previous-sample fields are also used by CountChanges on the windowed path, where they
     * compare consecutive raw values.
     */
    private var previousValue = 0.0
    private var previousNs = 0L
    private var ewma = 0.0

    // Windowed transform state.
    private val windowNs: Long = ((transform as? SeriesTransform.WindowTransform)?.windowMs ?: 0L)
        .coerceAtLeast(0L) * 1_000_000L
    /**
     * Long.MIN_VALUE means no window is anchored yet, and closing is skipped until the first
     * sample anchors one.
     */
    private var windowEndNs = Long.MIN_VALUE
    /**
     * Starts at 1024 slots and doubles in push when full, so a busy window never drops values.
     */
    private var values = DoubleArray(1024)
    private var count = 0
    /**
     * NaN means no rate sample yet. The baseline is the first value of the current window and
     * rateLast is the latest one.
     */
    private var rateBaseline = Double.NaN
    private var rateLast = Double.NaN

    /** True when this transform emits per window rather than per sample. */
    fun isWindowed(): Boolean = windowNs > 0L

    /** A raw contributing sample arrived. Per-sample transforms emit immediately; windowed transforms
     *  accumulate, closing any windows whose end the sample has passed first. */
    fun onSample(tNs: Long, value: Double) {
        if (isWindowed()) {
            closeWindowsUpTo(tNs)
            accumulate(tNs, value)
        } else {
            emitPerSample(tNs, value)
        }
    }

    /** Periodic tick: closes (and emits) any windows whose end the clock has passed, even when no
     *  sample arrived, and re-anchors the grid after an idle gap. A no-op for per-sample transforms. */
    fun onTick(tNs: Long) {
        if (isWindowed()) closeWindowsUpTo(tNs)
    }

    // --- Per-sample transforms ---

    private fun emitPerSample(timeNs: Long, value: Double) {
        // Delta and Interval yield null on the first sample, so nothing is emitted for it. EWMA
        // seeds itself with that sample instead.
        val out: Double? = when (transform) {
            SeriesTransform.Raw -> value
            SeriesTransform.Delta -> if (hasPrevious) value - previousValue else null
            // Interval is in milliseconds. For example, samples 2,500,000 ns apart give 2.5.
            SeriesTransform.Interval -> if (hasPrevious) (timeNs - previousNs) / 1_000_000L.toDouble() else null
            is SeriesTransform.Ewma -> {
                // With alpha 0.2, a stored value of 10 and a new sample of 20, the EWMA moves to
                // 10 + 0.2 × 10 = 12.
                ewma = if (hasPrevious) ewma + transform.alpha * (value - ewma) else value
                ewma
            }
            is SeriesTransform.WindowTransform -> null // not per-sample
        }
        // The previous-sample fields are updated even when nothing is emitted, so the second
        // sample has a base to compare against.
        hasPrevious = true
        previousValue = value
        previousNs = timeNs
        out?.let { emitter.emit(timeNs, it) }
    }

    // --- Windowed transforms ---

    private fun accumulate(timeNs: Long, value: Double) {
        // Anchor the first window to the grid the first sample falls in.
        if (windowEndNs == Long.MIN_VALUE) {
            // Rounds the sample up to the next grid boundary. With origin 0, a 1 s window and a
            // first sample at 2.3 s, 2 + 1 gives a window end of 3 s. Samples before the origin
            // clamp to the first window.
            windowEndNs = originNs + ((timeNs - originNs).coerceAtLeast(0L) / windowNs + 1L) * windowNs
        }
        when (transform) {
            is SeriesTransform.Rate -> {
                if (rateBaseline.isNaN()) rateBaseline = value
                // Only the latest value matters, because rate uses just the window's first and
                // last values.
                rateLast = value // latest wins
            }
            is SeriesTransform.CountChanges -> {
                // Only a change from the previous raw value adds a 1, so the window output is the
                // number of changes.
                if (hasPrevious && value != previousValue) push(1.0)
                hasPrevious = true; previousValue = value
            }
            else -> push(value) // count / count_* / mean / min / max / stddev / quantile buffer values
        }
    }

    private fun push(value: Double) {
        if (count == values.size) values = values.copyOf(values.size * 2)
        values[count++] = value
    }

    /** Close and emit every window whose end [timeNs] has reached. Emits at the window's grid-aligned
     *  end; re-anchors after an idle gap of many windows. */
    private fun closeWindowsUpTo(timeNs: Long) {
        // Before the first sample there is no grid, so ticks do nothing.
        if (windowEndNs == Long.MIN_VALUE) return
        var emitted = 0
        // Each loop pass closes one window and advances the end by one window length. The
        // 3600-pass cap bounds the work a single late call can do.
        while (timeNs >= windowEndNs && emitted < 3600) { // cap emissions per call
            windowOutput()?.let { emitter.emit(windowEndNs, it) } // null → skip
            count = 0 // reset accumulators for the next window
            // The next window's baseline becomes this window's last value. If no new sample
            // arrives, the next rate is 0 rather than null.
            if (!rateLast.isNaN()) rateBaseline = rateLast
            windowEndNs += windowNs
            emitted++
        }
        // Still behind after the cap: the remaining windows are dropped and the end is moved to
        // the boundary after timeNs.
        if (timeNs >= windowEndNs) {
            // Idle gap: stay on the grid rather than emitting one point per missed window.
            windowEndNs = originNs + ((timeNs - originNs).coerceAtLeast(0L) / windowNs + 1L) * windowNs
        }
    }

    /** The output for a just-closed window, or null to skip (no fabricated point).
     *  Counts are 0 over an empty window; other transforms skip empty windows. */
    private fun windowOutput(): Double? = when (transform) {
        is SeriesTransform.Rate -> rate()
        is SeriesTransform.Count, is SeriesTransform.CountChanges -> count.toDouble()
        is SeriesTransform.CountAbove -> { var c = 0; for (i in 0 until count) if (values[i] > transform.threshold) c++; c.toDouble() }
        is SeriesTransform.CountBelow -> { var c = 0; for (i in 0 until count) if (values[i] < transform.threshold) c++; c.toDouble() }
        is SeriesTransform.Mean -> if (count == 0) null else sum() / count
        is SeriesTransform.Min -> if (count == 0) null else { var m = Double.POSITIVE_INFINITY; for (i in 0 until count) m = minOf(m, values[i]); m }
        is SeriesTransform.Max -> if (count == 0) null else { var m = Double.NEGATIVE_INFINITY; for (i in 0 until count) m = maxOf(m, values[i]); m }
        is SeriesTransform.StdDev -> stdDev()
        is SeriesTransform.Quantile -> quantile(transform.quantile)
        // These cases are never reached from windowed code because isWindowed is false for them,
        // but the when must be exhaustive.
        SeriesTransform.Raw, SeriesTransform.Delta, SeriesTransform.Interval, is SeriesTransform.Ewma -> null // per-sample: not windowed
    }

    /** Last minus baseline over the window, per second, tolerating a 32-bit counter wrapping between
     *  the baseline and the last sample. Null when no sample has been seen, or when a downward delta
     *  is too small to be a wrap. */
    private fun rate(): Double? {
        if (rateLast.isNaN() || rateBaseline.isNaN()) return null // no sample yet
        val raw = rateLast - rateBaseline
        // A drop larger than half of 2^32 is treated as a wrap. For example, baseline
        // 4,294,967,000 and last 200 give raw −4,294,966,800, and adding 2^32 gives 496. A drop of
        // 100 yields null.
        val d = if (raw >= 0) raw else {
            val wrapSpan32 = 4_294_967_296.0 // 2^32 span: a large downward jump is the counter wrapping
            if (!(-raw > wrapSpan32 / 2.0)) return null // not a plausible wrap — no point
            raw + 4_294_967_296.0
        }
        // Divides by the window length in seconds, so 496 over a 2000 ms window gives 248 per
        // second.
        return d / (windowNs / 1e9) // units per second
    }

    private fun sum(): Double { var s = 0.0; for (i in 0 until count) s += values[i]; return s }

    private fun stdDev(): Double? {
        if (count == 0) return null
        val mean = sum() / count
        var acc = 0.0
        for (i in 0 until count) { val d = values[i] - mean; acc += d * d }
        // Divides by count, not count − 1, so this is the population standard deviation.
        return sqrt(acc / count)
    }

    private fun quantile(q: Double): Double? {
        if (count == 0) return null
        values.sort(0, count)
        // Nearest-rank quantile on the sorted prefix. With count 4 and q 0.5, the rank is ceil(2)
        // − 1 = 1, the second smallest value. A q of 0 gives rank −1, which is clamped to 0.
        val rank = ceil(q.coerceIn(0.0, 1.0) * count).toInt() - 1
        return values[rank.coerceIn(0, count - 1)]
    }
}
