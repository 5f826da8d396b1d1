package com.veltanix.manager.product

/**
 * The USB identifiers a product family's products enumerate under: the plain-mode
 * [productIds], the firmware-download-mode [dfuProductIds], and whether the family's
 * products are enumerated through the shared lib-usb scan ([isLibUsbDriven]).
 */
data class ProductUsbIds(
    /** Plain/runtime-mode product ids. */
    val productIds: Set<Short>,
    /** Firmware-download-mode product ids. */
    val dfuProductIds: Set<Short> = emptySet(),
    /** `false` = the family manages its USB devices itself instead of the shared lib-usb scan. */
    val isLibUsbDriven: Boolean = true,
)
