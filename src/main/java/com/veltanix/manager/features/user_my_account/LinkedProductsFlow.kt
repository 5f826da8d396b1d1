/*
 * Produces the account's product list in two emissions for one collector. First, every available
 * entry is emitted as a pending Connected device named by its local device name. Then the user's
 * registered products are fetched through services held by the owner. A failed fetch is logged and
 * emitted as Unavailable, carrying the entries with stored names plus the exception. A successful
 * fetch is converted to linked products, merged with the entries into Loaded, and sent alongside
 * the software licences.
 */
package com.veltanix.manager.features.user_my_account

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user_my_account.MyAccountProducts.Connected
import com.veltanix.manager.features.user_my_account.MyAccountProducts.Loaded
import com.veltanix.manager.features.user_my_account.MyAccountProducts.Unavailable

import kotlinx.coroutines.flow.FlowCollector

@Suppress("LongParameterList", "ThrowsCount")
internal class LinkedProductsFlow(
    private val availableEntries: List<PhaseSelectionService.Entry>,
    private val owner: MyAccountProductsServiceImpl,
) {

    suspend operator fun invoke(collector: FlowCollector<MyAccountProducts>) {
        val phaseDevices = toPendingDevices()
        collector.emit(Connected(phaseDevices))

        // The fetch reports failure as a Result value, so the error is inspected below instead of
        // being caught.
        val result = fetchRegisteredProducts(owner.userService, owner.registeredProductService)
        val exception = result.exceptionOrNull()
        when {
            exception != null -> {
                Logger.error("Cannot list the registered products of the current user", exception)
                val phaseDevicesWithNames = availableEntries.withStoredNames(owner.phaseDeviceNameService)
                collector.emit(Unavailable(phaseDevicesWithNames, exception))
            }
            else -> {
                // getOrThrow cannot throw here, because a failed result was already taken by the
                // exception branch.
                val linkedProducts = result.getOrThrow().toLinkedProducts(owner.installedProducts)
                val phaseDevicesWithNames = processDevices(
                    availableEntries,
                    linkedProducts.devices,
                    owner.phaseDeviceNameService,
                    owner.linkService,
                    owner.registeredProductService,
                    owner.installedProducts,
                )
                collector.emit(Loaded(phaseDevicesWithNames, linkedProducts.softwareLicences))
            }
        }
    }

    // Devices shown while the registered products are still being fetched
    private fun toPendingDevices() =
        availableEntries.map { entry ->
            entry.toPendingDevice(owner.phaseDeviceNameService.localDeviceName(entry))
        }
}
