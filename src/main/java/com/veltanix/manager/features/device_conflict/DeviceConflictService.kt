/*
 * Read-only contract that publishes the current device conflict state as an observable StateFlow.
 */
package com.veltanix.manager.features.device_conflict

import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes the current device conflict state.
 */
interface DeviceConflictService {

    val conflictState: StateFlow<DeviceConflictState>
}
