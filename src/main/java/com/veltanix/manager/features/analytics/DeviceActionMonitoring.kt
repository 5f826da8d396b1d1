/*
 * Holds the single process-wide monitor that every recorded device action passes through.
 */
package com.veltanix.manager.features.analytics

object DeviceActionMonitoring {

    /**
     * Not synchronized, so an install racing a record may still use the previous monitor.
     */
    private var monitor: DeviceActionMonitor = NoOpDeviceActionMonitor

    /**
     * Installs [monitor] as the device action monitor, replacing the current one.
     *
     * Until a monitor is installed, [NoOpDeviceActionMonitor] handles all events.
     */
    fun install(monitor: DeviceActionMonitor) {
        DeviceActionMonitoring.monitor = monitor
    }

    /**
     * The caller receives the monitor's return value, not necessarily the original result.
     */
    suspend fun <T> record(action: DeviceAction, result: Result<T>): Result<T> =
        monitor.onResult(action, result)
}
