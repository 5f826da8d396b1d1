package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily

/**
 * The device facts the routing gate reads.
 */
internal data class DeviceState(
  val connected: List<PhaseSelectionService.Entry>,
  val selected: PhaseSelectionService.Entry?,
  val familiesNeedingRecovery: Set<ProductFamily>,
  val unclaimedSerialNumbers: Set<String>,
  /** Serials that are awaited. */
  val awaitingSerialNumbers: Set<String>,
  val isBusy: Boolean,
)
