/*
 * Flattens one part's firmware details into a string map of event properties, with fixed keys
 * first and extras last.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductFamily

/**
 * Event properties for one part's firmware.
 *
 * @param unitSerial The serial number of the complete unit.
 */
internal fun PartFirmware.eventProperties(family: ProductFamily, unitSerial: String): Map<String, String> =
    buildMap<String, String> {
        put("device_serial_number", serial)
        put("device_type", deviceType.value)
        put("product_type", family.analyticsName())
        put("unit_serial_number", unitSerial)
        put("connection_type", connectionType.analyticsName())
        put("firmware_version", firmwareVersion)
        // Added last, so an extras entry whose key matches one above, such as firmware_version,
        // overwrites that value.
        putAll(extras)
    }
