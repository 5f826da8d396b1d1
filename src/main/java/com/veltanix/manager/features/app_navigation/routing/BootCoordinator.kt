/*
 * Declares the boot decision path that routing reads through its state, started with start and
 * told of the applied gate with onGateApplied. Also builds the analytics map for the start-up
 * update check.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.features.app_update.AppUpdateDisabledKind
import kotlinx.coroutines.flow.StateFlow

/**
 * The boot decision path, exposed as a [state] that routing reads.
 */
interface BootCoordinator {

  /** The boot decision path's outcome. */
  val state: StateFlow<BootState>

  /** Kicks the decision path off. */
  fun start()

  /** Called once the boot decision's gate has been applied. */
  fun onGateApplied()
}

/**
 * Analytics properties for the app-update check on start: whether an update is
 * available and, when given, why updating is disabled.
 */
internal fun appUpdateCheckOnStartProperties(
  isUpdateAvailable: Boolean,
  disabledKind: AppUpdateDisabledKind?,
): Map<String, String> = buildMap {
  put("is_update_available", isUpdateAvailable.toString())
  // With a null disabledKind the key is left out rather than set empty, so (true, null) gives only
  // is_update_available=true.
  disabledKind?.let { put("update_disabled", it.analyticsValue) }
}
