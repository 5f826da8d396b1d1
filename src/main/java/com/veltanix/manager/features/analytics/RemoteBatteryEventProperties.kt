/*
 * Converts a remote battery reading into string analytics properties, tagged as a remote device of
 * the given product family.
 */
@file:JvmName("RemoteBatteryChangeTrackerKt")

package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductFamily

/** One reading's event properties; `firmware_version` is included only when known. */
internal fun RemoteBatteryReading.eventProperties(
    family: ProductFamily,
): Map<String, String> = buildMap {
    put("device_serial_number", serial)
    put("device_type", DeviceType.REMOTE.value)
    put("product_type", family.analyticsName())
    put("unit_serial_number", unitSerial)
    put("connection_type", connectionType.analyticsName())
    // Numbers and booleans become plain strings, so level 57 becomes "57" and charging becomes
    // "true".
    put("battery_level", levelPercent.toString())
    put("is_charging", isCharging.toString())
    firmwareVersion?.let { put("firmware_version", it) }
}
