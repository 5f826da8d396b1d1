/*
 * Pairs a device serial with its product family and device type.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductFamily

data class InventoryDevice(
    val serial: String,
    val family: ProductFamily,
    val deviceType: DeviceType,
)
