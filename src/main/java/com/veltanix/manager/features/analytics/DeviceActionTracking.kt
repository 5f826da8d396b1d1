/*
 * Carried unchanged from runDeviceAction into each DeviceAction handed to the monitor.
 */
package com.veltanix.manager.features.analytics

/**
 * Controls monitor events for a device action.
 */
enum class DeviceActionTracking {
    ALL,
    ERRORS_ONLY,
    NONE,
}
