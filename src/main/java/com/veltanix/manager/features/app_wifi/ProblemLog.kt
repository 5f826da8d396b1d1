/*
 * Deduplicates recurring problem reports so each appearance or recovery is logged once, as a
 * warning or an info line.
 */
package com.veltanix.manager.features.app_wifi

import com.veltanix.logger.Logger

/**
 * Logs a recurring problem only when it **changes** (a problem appears or recovers),
 * with [subject] as a stable prefix.
 */
internal class ProblemLog(private val subject: String) {
    private var last: String? = null

    /**
     * The line to log for [problem] — `null` if nothing changed.
     */
    @Synchronized
    fun lineFor(problem: String?): String? {
        // Example: reporting x, x, null, null logs "x" once, then "recovered from x" once; a first
        // null logs nothing because last starts null.
        if (problem == last) return null
        val wasProblem = last
        last = problem
        return if (problem != null) "$subject: $problem" else "$subject: recovered from $wasProblem"
    }

    fun report(problem: String?) {
        val line = lineFor(problem) ?: return
        if (problem != null) Logger.warn(line) else Logger.info(line)
    }
}
