/*
 * Lets a product describe its selected device for crash reports, and signal through a flow when
 * that description changes.
 */
package com.veltanix.manager.features.app_crash_handler

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.Flow

interface CrashContextContributor : ProductCapability {
    fun selectedDeviceContext(
        entry: PhaseSelectionService.Entry?,
        fallbackConnected: Boolean,
        fallbackFirmware: String?,
    ): Map<String, Any?>

    /**
     * By default this reads the version from the USB descriptor, so it is null for non-USB
     * products.
     */
    fun firmwareVersion(entry: PhaseSelectionService.Entry): String? = entry.descriptorFirmwareVersion()

    val changes: Flow<*>
}
