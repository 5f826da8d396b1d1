/*
 * Runs the app's shutdown work with bounded waits. reportCloseOnShutdown sends a closure report
 * through the given reporter within one second. flushBeforeExit is guarded by a process-wide flag:
 * it transfers queued analytics events within five seconds, then saves the logs and flushes
 * Sentry. Both block the calling thread with runBlocking, so they fit a shutdown path that must
 * finish before the process ends.
 */
package com.veltanix.manager.features.app_exit

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.utils.FileLocations
import io.sentry.Sentry
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Upper limit for transferring the buffered analytics events in [flushBeforeExit].
 * When it runs out, the transfer is abandoned and the exit sequence continues.
 */
private val EXIT_FLUSH_TIMEOUT = 5.seconds

/**
 * Time slice for the best-effort closure report (see [AppCloseReporter]) in
 * [reportCloseOnShutdown]. When it runs out, the report is abandoned.
 */
private val CLOSE_REPORT_TIMEOUT = 1.seconds

/**
 * Ensures the flush sequence in [flushBeforeExit] runs at most once; later calls return immediately.
 */
private val hasFlushedOnExit = AtomicBoolean(false)

/**
 * Sends the closure report synchronously, bounded by [CLOSE_REPORT_TIMEOUT].
 *
 * The call is best-effort: a timeout or any exception thrown by the reporter is swallowed,
 * so it never stops the caller from continuing the exit sequence.
 *
 * @param reporter the reporter to use (default: [AppCloseReporter.default]).
 */
fun reportCloseOnShutdown(
    analyticsManager: AnalyticsManager,
    reporter: AppCloseReporter = AppCloseReporter.default,
) {
    // runCatching wraps runBlocking, so an exception that runBlocking rethrows from the reporter
    // becomes a discarded failure Result instead of propagating.
    runCatching {
        runBlocking {
            // On expiry, withTimeoutOrNull cancels the reporter's coroutine and yields null;
            // cancellation only lands at the reporter's suspension points.
            withTimeoutOrNull(CLOSE_REPORT_TIMEOUT) {
                reporter.reportAnnounced(analyticsManager)
            }
        }
    }
}

/**
 * Synchronously transfers all pending analytics events, then saves the logs and flushes Sentry.
 *
 * This function does not terminate the process; the caller is responsible for exiting afterwards.
 *
 * - Runs **at most once** — repeated calls return immediately.
 * - The event transfer is bounded by [EXIT_FLUSH_TIMEOUT]; timeouts and errors of the
 *   transfer are swallowed.
 */
fun flushBeforeExit(analyticsManager: AnalyticsManager) {
    // The second and subsequent calls return immediately.
    if (!hasFlushedOnExit.compareAndSet(false, true)) return
    
    // A failed or timed-out transfer is ignored so the exit sequence can continue.
    runCatching {
        // The calling thread stays blocked until the transfer finishes or its cancellation
        // completes after five seconds.
        runBlocking {
            withTimeoutOrNull(EXIT_FLUSH_TIMEOUT) {
                // The result is discarded, so completing, timing out (null) and failing all lead
                // on to the log save.
                analyticsManager.transferAllEvents()
            }
        }
    }
    
    // Save the logs to the logs folder, also writing them to stdout.
    Logger.saveLogsWithAlsoStdOut(FileLocations.logsFolder().absolutePath)
    
    // Sentry flush — last, bounded to 3 s.
    Sentry.flush(3_000)
}
