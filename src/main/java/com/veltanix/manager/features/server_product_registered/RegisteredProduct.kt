/*
 * Read-only value holding a registered product's name, identifiers, family and firmware version.
 */
package com.veltanix.manager.features.server_product_registered

data class RegisteredProduct(
    val name: String,
    val productId: String,
    val firmwareVersion: String,
    val productFamilyId: String,
    val serialNumber: String,
)
