/*
 * Synchronous local lookup and display-name choice sit beside suspend reads, a write keyed by
 * serial number, and product-name resolution.
 */
package com.veltanix.manager.features.phase_device_name

import com.veltanix.manager.features.phase_selection.PhaseSelectionService.Entry
import com.veltanix.manager.product.ProductFamily

/**
 * Coordinates connected Phase product display names.
 */
interface PhaseDeviceNameService {
    fun localDeviceName(entry: Entry): String?
    suspend fun readStoredDeviceName(entry: Entry): String?
    suspend fun readConnectedDeviceName(entry: Entry, serverName: String?): String?
    suspend fun setConnectedDeviceName(serialNumber: String, name: String, ): Result<Unit>
    /**
     * Takes the stored and server names as arguments, so callers must fetch them first.
     */
    fun displayName(entry: Entry, storedName: String?, serverName: String?): String
    suspend fun resolveProductName(serialNumber: String, productType: ProductFamily, deviceName: String?, ): String?
}
