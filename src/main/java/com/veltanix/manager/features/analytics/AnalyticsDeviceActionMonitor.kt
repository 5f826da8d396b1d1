/*
 * Reports each device action's result to analytics at the action's tracking level, and returns the
 * original result if reporting throws anything other than cancellation.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.logger.Logger
import java.util.concurrent.CancellationException

/** Reports [DeviceAction] results to analytics; failures while reporting are logged and the original result is returned. */
class AnalyticsDeviceActionMonitor(
    private val analyticsManager: AnalyticsManager
) : DeviceActionMonitor {
    override suspend fun <T> onResult(
        action: DeviceAction,
        result: Result<T>
    ): Result<T> =
        if (action.tracking == DeviceActionTracking.NONE) {
            // NONE tracking bypasses analytics entirely.
            result
        } else {
            try {
                // ERRORS_ONLY sets errorsOnly, and every other tracking level passes false.
                result.resultWithAnalytics(
                    analyticsManager = analyticsManager,
                    eventType = action.eventType,
                    errorsOnly = action.tracking == DeviceActionTracking.ERRORS_ONLY
                )
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation still propagates rather than being logged as
                // a monitoring failure.
                throw e
            } catch (e: Throwable) {
                Logger.warn("Failed to monitor device action ${action.eventType}: $e")
                result
            }
        }
}
