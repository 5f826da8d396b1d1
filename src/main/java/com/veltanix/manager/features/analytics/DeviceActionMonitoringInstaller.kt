/*
 * Installs the given monitor as a side effect of construction.
 */
package com.veltanix.manager.features.analytics

class DeviceActionMonitoringInstaller(monitor: DeviceActionMonitor) {
    init {
        DeviceActionMonitoring.install(monitor)
    }
}
