package com.veltanix.manager.features.phase_snapshot

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Contributes live snapshots of a product's devices, keyed by serial number.
 */
interface ProductSnapshotSource : ProductCapability {
    /**
     * Live snapshot updates, each possibly partial.
     */
    val liveUpdates: Flow<SnapshotUpdate>

    /**
     * One-shot initial snapshot for a device on plug-in, or null when none could be read.
     */
    suspend fun readOnPlugIn(entry: PhaseSelectionService.Entry): SnapshotUpdate?

    /**
     * True while this product's live link is transiently down; by default never.
     */
    fun isTransientlyDisconnected(): Flow<Boolean> = flowOf(false)
}
