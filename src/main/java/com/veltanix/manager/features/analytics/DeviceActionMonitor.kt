/*
 * Hook that sees every recorded device action and may replace its result.
 */
package com.veltanix.manager.features.analytics

interface DeviceActionMonitor {
    /**
     * Called (see [DeviceActionMonitoring.record]) to report the [result] of performing [action].
     */
    suspend fun <T> onResult(action: DeviceAction, result: Result<T>): Result<T>
}
