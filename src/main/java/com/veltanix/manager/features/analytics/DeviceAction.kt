/*
 * Names a device action event by prefixing the family header to the formatted action name.
 */
package com.veltanix.manager.features.analytics

data class DeviceAction(
    private val family: DeviceActionFamily,
    private val name: String,
    val tracking: DeviceActionTracking,
) {
    /**
     * For example, header "dev" and name "setVolume" give "dev_set_volume".
     */
    private val analyticsName = "${family.actionNameHeader}_${name.toAnalyticsFormat()}"
    val eventType = analyticsName
}
