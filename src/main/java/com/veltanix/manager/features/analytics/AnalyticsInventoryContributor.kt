/*
 * Lets each product family add data to the analytics inventory. Every member has a default, so a
 * contributor that overrides nothing reports receivers, no remotes and no firmware, and its
 * keep-alive flow completes at once.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

/**
 * Supplies analytics inventory data from a family-specific service.
 */
interface AnalyticsInventoryContributor : ProductCapability {
    /**
     * Classifies every inventory device returned for this contributor's family.
     */
    val deviceType: DeviceType get() = DeviceType.RECEIVER

    /**
     * Flow collected while the provider runs to keep this contributor's state warm.
     */
    val keepAlive: Flow<*> get() = emptyFlow<Any>()

    /**
     * Latest live remotes hosted by the currently selected unit.
     */
    fun polledRemotes(): List<DetectedRemote> = emptyList()

    /**
     * Latest remotes parked in hardware associated with the supplied inventory unit.
     */
    fun dockedRemotes(entry: PhaseSelectionService.Entry): List<DetectedRemote> = emptyList()

    /**
     * The default emits a single null, then completes.
     */
    fun unitFirmware(): Flow<UnitFirmware?> = flowOf(null)
}
