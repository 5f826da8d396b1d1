/*
 * Wraps a device call on a possibly missing receiver so that it always yields a Result, which is
 * then recorded through the monitor.
 */
package com.veltanix.manager.features.analytics

import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Runs [block] on the receiver and records outcomes through [DeviceActionMonitoring].
 *
 * A null receiver yields a failure with [notFoundMessage].
 */
suspend fun <P, T> P?.runDeviceAction(
    family: DeviceActionFamily,
    name: String,
    notFoundMessage: String,
    tracking: DeviceActionTracking,
    block: suspend P.() -> T,
): Result<T> = analyzeDeviceAction(family, name, tracking) {
    // A missing receiver is turned into a failure that still gets recorded.
    if (this == null) {
        Result.failure(DeviceNotFoundException("$notFoundMessage while executing $name"))
    } else {
        // Exceptions from the block become failures instead of propagating.
        runCatching { block(this) }
            .onFailure { failure ->
                // Rethrow if the caller itself was cancelled; timeouts are reported as failures.
                if (failure is CancellationException && failure !is TimeoutCancellationException) {
                    // Throws only if this coroutine's own job is cancelled; the throw escapes
                    // analyzeDeviceAction before record runs, so the cancellation is never
                    // reported.
                    currentCoroutineContext().ensureActive()
                }
            }
    }
}
