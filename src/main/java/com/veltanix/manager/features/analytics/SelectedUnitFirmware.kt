/*
 * Pairs a product family with one unit's firmware details.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductFamily

data class SelectedUnitFirmware(
    val family: ProductFamily,
    val unit: UnitFirmware,
)
