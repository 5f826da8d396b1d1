/*
 * Pairs a device serial with its product family and device type; the constructor is private.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductFamily

data class InventoryDevice private constructor(
    val serial: String,
    val family: ProductFamily,
    val deviceType: DeviceType,
)
