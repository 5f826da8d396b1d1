/*
 * Declares the contract for choosing one Phase product: callers observe the available entries and
 * the current selection as state flows, select by serial number, refresh the selection, and can
 * run a block while automatic selection is paused, with that paused state also observable.
 */
package com.veltanix.manager.features.phase_selection

import com.veltanix.manager.product.ProductFamily
import com.veltanix.sdk.product.Product
import kotlinx.coroutines.flow.StateFlow

/**
 * Selection state over the available Phase products; entries are selected by serial number.
 */
interface PhaseSelectionService {
    val availableEntries: StateFlow<List<Entry>>

    val selectedEntry: StateFlow<Entry?>

    fun selectEntry(serialNumber: String): Boolean

    suspend fun <T> withAutoSelectionPaused(block: suspend () -> T): T

    val isAutoSelectionPaused: StateFlow<Boolean>

    suspend fun refreshSelection()

    data class Entry(
        val deviceName: String,
        val productName: String,
        val serialNumber: String,
        val productType: ProductFamily,
        val underlyingProduct: Product,
    )
}
