/*
 * Returns the family's maxDeviceNameLength unchanged, including when it is null.
 */
package com.veltanix.manager.features.phase_selection

import com.veltanix.manager.product.ProductFamily

fun ProductFamily.deviceNameMaxLength(): Int? = maxDeviceNameLength
