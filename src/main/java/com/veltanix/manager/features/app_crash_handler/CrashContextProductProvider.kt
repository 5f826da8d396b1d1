/*
 * Reads a selection entry's firmware version from its USB descriptor and formats it as text.
 */
package com.veltanix.manager.features.app_crash_handler

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.sdk.product.UsbProduct
import com.veltanix.sdk.product.common.Version

fun PhaseSelectionService.Entry.descriptorFirmwareVersion(): String? {
    val descriptor = underlyingProduct as? UsbProduct ?: return null
    // The result is null when the descriptor has no infos or no version.
    return descriptor.infos()?.version?.let { Version.fromShort(it).toString() }
}
