/*
 * Product capability that reads an Entry's device name, possibly null, and writes one, reporting
 * success or failure as a Result.
 */
package com.veltanix.manager.features.phase_device_name

import com.veltanix.manager.features.phase_selection.PhaseSelectionService.Entry
import com.veltanix.manager.product.ProductCapability

interface DeviceNameAccess : ProductCapability {
    suspend fun read(entry: Entry): String?
    suspend fun write(entry: Entry, name: String, ): Result<Unit>
}
