/*
 * Runs one polling loop per source. Each iteration times a single request against the steady
 * clock, passes successful values to the publish callback, and publishes latency and a cumulative
 * failure count for that exchange. Between exchanges, delayTicking sleeps out the rest of the
 * interval in slices so the session keeps getting ticks.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringFields
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Drives a periodic (polled) source: each `interval` [request] triggers one exchange and [publish]
 * records the exchange's values. Publishes this source's own per-exchange latency + failure-count
 * diagnostics. Each request is raced against [timeoutMs], and the schedule is measured on the
 * steady clock from the exchange start, not the completion time, so the inter-poll delay is the
 * remainder of the `interval`, never a fixed interval after the exchange. A failed exchange is
 * counted, not fatal; the loop ends when the session is stopped or the coroutine is cancelled.
 */
class PolledSource<T : Any>(
    private val sourceId: String,
    private val intervalMs: Long,
    private val timeoutMs: Long,
    private val isPaused: () -> Boolean,
    private val request: () -> Deferred<Result<T>>,
    private val publish: (SourceOutput, Long, Long, T) -> Unit,
) {
    /**
     * Both diagnostic field ids are built once from sourceId, so every iteration publishes to the
     * same two fields.
     */
    private val latencyField = MonitoringFields.poll(sourceId, "latencyMs")
    private val failuresField = MonitoringFields.poll(sourceId, "failures")

    suspend fun run(session: SourceOutput) {
        // This count covers the whole run and is never reset, so the published failures value only
        // grows. loggedFailure limits the warning to the first failure of a run.
        var failures = 0L
        var loggedFailure = false
        while (coroutineContext.isActive && !session.isStopped) {
            val started = System.nanoTime()
            // Paused: skip the exchange entirely. The tick below still runs.
            if (!isPaused()) {
                // A timeout comes back as a failure Result, so timeouts and request errors both
                // take the onFailure branch.
                val outcome = pollOnce()
                val finished = System.nanoTime()
                outcome.fold(
                    onSuccess = { publish(session, started, finished, it) },
                    onFailure = { throwable ->
                        failures++
                        if (!loggedFailure) {
                            loggedFailure = true
                            Logger.warn("Monitoring $sourceId poll failed: " + (throwable.message ?: throwable::class.simpleName))
                        }
                    },
                )
                // Latency is published on success and failure alike. For a timeout it covers the
                // timeout wait plus the join on the cancelled request, so it can exceed timeoutMs.
                session.publish(latencyField, finished, (finished - started) / 1_000_000.0)
                session.publish(failuresField, finished, failures.toDouble())
            }
            session.tick(System.nanoTime())
            // Wait out the rest of the interval (taken from the exchange start) so the schedule is
            // stable regardless of how long the exchange took — not a fixed delay after it.
            val elapsedMs = (System.nanoTime() - started) / 1_000_000
            // If the exchange overran the interval, this argument is zero or negative, and
            // delayTicking raises it to 1 ms, so the next poll starts almost at once. For example,
            // a 1000 ms interval with a 250 ms exchange waits 750 ms.
            delayTicking(session, intervalMs - elapsedMs)
        }
    }

    /**
     * Result<T> is non-null, so a null from withTimeoutOrNull can only mean the timeout elapsed.
     */
    private suspend fun pollOnce(): Result<T> {
        val deferred = request()
        val result = withTimeoutOrNull(timeoutMs) { deferred.await() }
        if (result != null) return result
        // Timed out. Cancel and then wait for the request Job before returning: cancellation is
        // cooperative, so a request that ignores it may keep running after withTimeoutOrNull
        // unwinds, and the next pollOnce() would overlap with it. runCatching keeps a failing join
        // from replacing the timeout result below.
        deferred.cancel()
        runCatching { deferred.join() }
        return Result.failure(IllegalStateException("timed out after $timeoutMs ms"))
    }
}
