/*
 * Exposes the current snapshot map as a StateFlow keyed by serial number.
 */
package com.veltanix.manager.features.phase_snapshot

import kotlinx.coroutines.flow.StateFlow

/**
 * The live snapshots keyed by serial number.
 */
interface DeviceSnapshotService {
    val snapshots: StateFlow<Map<String, DeviceSnapshot>>
}
