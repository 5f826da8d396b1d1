/*
 * Polls a DeviceReadinessProbe with bounded, paced retries and reduces the outcome to a
 * DeviceReadiness value; each pass goes through answersWithin, which times out one exchange and
 * turns errors into false.
 */
package com.veltanix.manager.features.phase_device_readiness

import com.veltanix.logger.Logger

import java.util.concurrent.CancellationException

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Asks a device, through its [DeviceReadinessProbe], whether it answers.
 *
 * @param attempts Exchanges to try before concluding that the device is silent.
 * @param attemptTimeout Longest wait for a single exchange.
 * @param pause Gap between two consecutive attempts.
 */
class DeviceReadinessCheck(
    private val attempts: Int = 3,
    private val attemptTimeout: Duration = 3.seconds,
    private val pause: Duration = 1.seconds,
) {
    /**
     * Asks the device up to [attempts] times, each exchange bounded by [attemptTimeout].
     *
     * @param probe How to ask the device; see [DeviceReadinessProbe].
     * @return The readiness category, as described in [DeviceReadiness].
     */
    suspend fun confirm(probe: DeviceReadinessProbe): DeviceReadiness {
        // The first attempt goes out at once; later ones are paced by [pause].
        var attempt = 0
        // isExpectedToAnswer is read again on every pass, so if it turns false partway through,
        // the result is CANNOT_TELL rather than SILENT.
        while (probe.isExpectedToAnswer) {
            // With attempts = 3, exchanges 0, 1 and 2 run, and the check at attempt 3 returns
            // SILENT; with attempts = 0 the device is never asked and the result is SILENT.
            if (attempt == attempts) return DeviceReadiness.SILENT
            if (attempt > 0) delay(pause)
            if (probe.answersWithin(attemptTimeout)) return DeviceReadiness.ANSWERS
            attempt++
        }
        return DeviceReadiness.CANNOT_TELL
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun DeviceReadinessProbe.answersWithin(timeout: Duration): Boolean =
        try {
            // A timeout yields null and a refusal yields false; neither equals true.
            withTimeoutOrNull(timeout) { answers() } == true
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine stops, instead of being counted
            // as a failed exchange.
            throw cancellation
        } catch (error: Exception) {
            // A failed exchange counts as no answer.
            Logger.info("Readiness request to the ${family.name} device failed: $error")
            false
        }
}
