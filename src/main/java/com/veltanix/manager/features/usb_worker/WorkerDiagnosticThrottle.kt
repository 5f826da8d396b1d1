/*
 * Decides, for each diagnostic line keyed by its exact text, whether to log it, drop it, or log it
 * with a count of dropped repeats. [decide] opens a window the first time a line is seen, counts
 * occurrences inside that window, and reopens the window on the first occurrence after it closes.
 * [flushPending] drains counts that were never reported and then forgets every line. Both methods
 * share the access-ordered entry map under the instance monitor.
 */
package com.veltanix.manager.features.usb_worker

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Collapses repeated identical diagnostic lines from the worker into one record per [window],
 * reporting how many occurrences were swallowed in between.
 *
 * At most [maxTrackedLines] lines are tracked; beyond that the least recently seen line is evicted.
 *
 * The clock is injectable so the cadence is verifiable without real time passing.
 *
 * Guarded by one monitor, since the entry map is shared by every caller.
 */
class WorkerDiagnosticThrottle(
    private val window: Duration = DEFAULT_WINDOW,
    private val maxTrackedLines: Int = 256,
    private val elapsedNanos: () -> Long = System::nanoTime,
) {
    /**
     * What to do with one diagnostic line. [Suppress] means "emit nothing": the occurrence is
     * counted and reported later.
     */
    sealed interface Decision {
        data object Log : Decision

        data object Suppress : Decision

        /** Log the line, noting that [hidden] earlier occurrences were swallowed over [since]. */
        data class LogRepeated(
            val hidden: Int,
            val since: Duration,
        ) : Decision
    }

    /**
     * A suppressed occurrence still waiting to be reported; produced by [flushPending].
     *
     * @property since how long ago the current window of [line] was opened.
     */
    data class Pending(
        val line: String,
        val hidden: Int,
        val since: Duration,
    )

    /**
     * Per-line state: hidden counts the occurrences suppressed since windowStartNanos, and it goes
     * back to zero whenever the window reopens.
     */
    private class Entry(
        /** Elapsed time when this line last opened a window and was logged. */
        var windowStartNanos: Long,
        var hidden: Int,
    )

    // access-order map so the least recently seen line is the one shed once the cap is reached.
    private val entries =
        object : LinkedHashMap<String, Entry>(32, 0.75f, true) {
            /**
             * LinkedHashMap calls this after each insertion, so size never exceeds
             * maxTrackedLines; an evicted line loses its pending count and is logged as new on its
             * next sighting.
             */
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Entry>): Boolean =
                size > maxTrackedLines
        }

    @Synchronized
    fun decide(line: String): Decision {
        // Elapsed times are only compared by subtraction, which stays correct with the arbitrary
        // origin of System.nanoTime.
        val now = elapsedNanos()
        // In an access-order map this get also marks the line as most recently used, which shields
        // it from eviction.
        val entry = entries[line]
        if (entry == null) {
            entries[line] = Entry(windowStartNanos = now, hidden = 0)
            return Decision.Log
        }

        val since = (now - entry.windowStartNanos).toDuration(DurationUnit.NANOSECONDS)
        // With a 5 minute window, a line first seen at 0 and again at 1 and 3 minutes is
        // suppressed twice, so hidden is 2; at 6 minutes since is 6 minutes, which is not below
        // the window, so the result is LogRepeated(2, 6 min) and the window restarts at 6 minutes.
        if (since < window) {
            entry.hidden++
            return Decision.Suppress
        }

        val hidden = entry.hidden
        entry.windowStartNanos = now
        entry.hidden = 0
        // A report says how many occurrences were swallowed; when there were none, the occurrence
        // that opens the window is the usual line, and attaching a count of zero would be noise.
        return if (hidden == 0) Decision.Log else Decision.LogRepeated(hidden, since)
    }

    /**
     * Hands over every line whose occurrences were suppressed and never reported, each with the
     * time since its current window opened, then clears all tracked lines.
     *
     * [decide] only reports on the next occurrence of the same line, so a condition that stops
     * after a burst of swallowed lines would otherwise vanish without a trace.
     */
    @Synchronized
    fun flushPending(): List<Pending> {
        val now = elapsedNanos()
        // The list is fully built before also clears the map, so clearing does not empty the
        // result; lines with no hidden occurrences are dropped as well and log plainly on their
        // next sighting.
        return entries
            .filterValues { it.hidden > 0 }
            .map { (line, entry) ->
                Pending(line, entry.hidden, (now - entry.windowStartNanos).toDuration(DurationUnit.NANOSECONDS))
            }.also { entries.clear() }
    }

    private companion object {
        /** At most one record per 5 minutes while the identical diagnostic keeps recurring. */
        private val DEFAULT_WINDOW = 5.toDuration(DurationUnit.MINUTES)
    }
}
