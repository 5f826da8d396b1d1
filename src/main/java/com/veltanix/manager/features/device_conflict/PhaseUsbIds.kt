/*
 * Formats USB vendor and product ids as colon-joined unsigned hex.
 */
package com.veltanix.manager.features.device_conflict

import kotlin.text.toHexString

fun usbIdLabel(
    vendorId: Short,
    productId: Short,
): String = "${vendorId.toUShort().toHexString()}:${productId.toUShort().toHexString()}"
