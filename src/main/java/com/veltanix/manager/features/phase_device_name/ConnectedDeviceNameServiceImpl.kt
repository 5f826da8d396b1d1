/*
 * Keeps a live map from each available entry's serial number to a display name, which
 * PhaseDeviceNameService builds from the entry, the device's snapshot name and its registered
 * product name. The three sources are combined, so a change in any one rebuilds the whole map.
 * Server names come from per-serial lookups, rerun when the serial set changes or a product update
 * arrives.
 */
package com.veltanix.manager.features.phase_device_name

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotService
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class ConnectedDeviceNameServiceImpl(
    scope: CoroutineScope,
    phaseSelectionService: PhaseSelectionService,
    deviceSnapshotService: DeviceSnapshotService,
    registeredProductService: RegisteredProductService,
    private val phaseDeviceNameService: PhaseDeviceNameService,
) : ConnectedDeviceNameService {

    /**
     * Starts collecting at construction and holds an empty map until all three sources have
     * emitted; if two entries share a serial, the later entry's name wins.
     */
    override val names: StateFlow<Map<String, String>> =
        combine(
            phaseSelectionService.availableEntries,
            deviceSnapshotService.snapshots,
            serverNames(phaseSelectionService, registeredProductService),
        ) { entries, snapshots, serverNames ->
            entries.associate { entry ->
                val serial = entry.serialNumber
                serial to phaseDeviceNameService.displayName(
                    entry,
                    snapshots[serial]?.deviceName,
                    serverNames[serial],
                )
            }
        }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    /**
     * Builds a name with no snapshot or server name when the serial is missing, for example while
     * names is still empty.
     */
    override fun nameOf(
        entry: PhaseSelectionService.Entry,
        names: Map<String, String>,
    ): String = names[entry.serialNumber]
        ?: phaseDeviceNameService.displayName(entry, null, null)

    /**
     * mapLatest cancels an unfinished lookup pass when new serials or an update arrive, and a
     * failed lookup gives null for that serial. The leading empty map lets names emit before any
     * lookup finishes.
     */
    private fun serverNames(
        phaseSelectionService: PhaseSelectionService,
        registeredProductService: RegisteredProductService,
    ): Flow<Map<String, String?>> = phaseSelectionService.availableEntries
        .map { entries -> entries.map { it.serialNumber }.toSet() }
        .distinctUntilChanged()
        // Product updates re-trigger the lookup; the initial Unit makes it run once before any update arrives.
        .combine(
            registeredProductService.productUpdates
                .onStart { emit(Unit) },
        ) { serials, _ -> serials }
        .mapLatest { serials ->
            serials.associateWith { serial ->
                registeredProductService.getProductBySerialNumber(serial).getOrNull()?.name
            }
        }
        .onStart { emit(emptyMap()) }
}
