/*
 * Ignores the action and returns the given result unchanged, whether it is a success or a failure.
 */
package com.veltanix.manager.features.analytics

/** [DeviceActionMonitor] that passes results straight through — no events emitted. */
object NoOpDeviceActionMonitor : DeviceActionMonitor {
    override suspend fun <T> onResult(
        action: DeviceAction,
        result: Result<T>,
    ): Result<T> = result
}
