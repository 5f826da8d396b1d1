/*
 * Runs a device action, builds its event name, and hands the outcome to the installed monitor,
 * returning whatever the monitor returns.
 */
package com.veltanix.manager.features.analytics

/**
 * Runs [block] and passes its result to [DeviceActionMonitoring] for recording.
 */
suspend fun <T> analyzeDeviceAction(
    family: DeviceActionFamily,
    name: String,
    tracking: DeviceActionTracking,
    block: suspend () -> Result<T>,
): Result<T> {
    val result = block()
    val action = DeviceAction(family, name, tracking)
    return DeviceActionMonitoring.record(action, result)
}

private val camelCaseBoundary = Regex("([a-z0-9])([A-Z])")
private val nonAlphanumericRun = Regex("[^A-Za-z0-9]+")

/**
 * Inserts an underscore only where a lowercase letter or digit meets an uppercase one, so
 * "readBatteryLevel" becomes "read_battery_level" but "HTTPStatus" becomes "httpstatus".
 */
internal fun String.toAnalyticsFormat(): String =
    replace(camelCaseBoundary, "$1_$2")
        .replace(nonAlphanumericRun, "_")
        .trim('_')
        .lowercase()
