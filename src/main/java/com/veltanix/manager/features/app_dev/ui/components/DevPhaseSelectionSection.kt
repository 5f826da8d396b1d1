/*
 * Builds a fake phase-selection entry with a random UUID id, plus a name and serial numbered after
 * existing entries of the same product family.
 */
package com.veltanix.manager.features.app_dev.ui.components

import com.veltanix.manager.features.app_dev.DevService
import com.veltanix.manager.product.ProductFamily

import java.util.UUID

fun createFakePhaseSelectionEntry(
    productType: ProductFamily,
    existingEntries: List<DevService.FakePhaseSelectionEntry>,
): DevService.FakePhaseSelectionEntry {
    // Numbering counts per family: with two existing entries of that family, count is 3.
    val count = existingEntries.count { it.productType == productType } + 1
    val uuid = UUID.randomUUID().toString()
    return DevService.FakePhaseSelectionEntry(
        uuid = uuid,
        deviceName = "${productType.displayName} Dev $count",
        serialNumber = "DEV-${productType.serialPrefix()}-$count",
        productType = productType,
    )
}

private fun ProductFamily.serialPrefix(): String =
    name.removePrefix("PHASE_")
