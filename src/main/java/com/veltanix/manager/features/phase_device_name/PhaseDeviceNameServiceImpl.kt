/*
 * Works out which name to show for a Phase unit. It prefers a name read from the device itself,
 * then falls back through the server, registry and family labels. Device names are read and
 * written through the first DeviceNameAccess whose family matches the entry's product type. Reads
 * are bounded by DEVICE_NAME_USB_READ_TIMEOUT, and any failure counts as no name. Every candidate
 * passes through usableProductName, which trims it and drops blanks and the generic labels built
 * once at construction.
 */
package com.veltanix.manager.features.phase_device_name

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.deviceNameMaxLength
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.takeMax
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

internal class PhaseDeviceNameServiceImpl(
    private val phaseSelectionService: PhaseSelectionService,
    private val registeredProductService: RegisteredProductService,
    private val nameAccess: List<DeviceNameAccess>,
    families: List<ProductFamily>,
) : PhaseDeviceNameService {

    // Generic labels; these are never treated as a name the user gave the unit.
    private val genericNames: Set<String> =
        families.mapTo(mutableSetOf("Phase device", "Phase")) { it.displayName }

    /**
     * Reads the name live from the device, so this can suspend for up to the read timeout before
     * falling back.
     */
    override suspend fun readConnectedDeviceName(
        entry: PhaseSelectionService.Entry,
        serverName: String?,
    ): String = resolveProductName(
        serialNumber = entry.serialNumber,
        productType = entry.productType,
        deviceName = readDeviceName(entry),
        serverName = serverName,
    )

    override fun localDeviceName(entry: PhaseSelectionService.Entry): String =
        usableProductName(entry.deviceName) ?: entry.productType.displayName

    /**
     * When the device gives nothing usable, falls back to the entry's cached name, then its family
     * label.
     */
    override suspend fun readStoredDeviceName(entry: PhaseSelectionService.Entry): String? =
        usableProductName(readDeviceName(entry)) ?: localDeviceName(entry)

    override suspend fun resolveProductName(
        serialNumber: String,
        productType: ProductFamily,
        deviceName: String?,
    ): String = resolveProductName(
        serialNumber = serialNumber,
        productType = productType,
        deviceName = deviceName,
        serverName = null,
    )

    /**
     * Stored and cached names are also skipped if they match the product model; for example, a
     * stored "Phase" and a cached "  " give way to the server name.
     */
    override fun displayName(
        entry: PhaseSelectionService.Entry,
        storedName: String?,
        serverName: String?,
    ): String =
        listOf(storedName, entry.deviceName).firstNotNullOfOrNull { entry.ownName(it) }
            ?: usableProductName(serverName)
            ?: entry.productType.displayName

    override suspend fun setConnectedDeviceName(
        serialNumber: String,
        name: String,
    ): Result<Unit> {
        // An unknown serial number returns success without writing anything, as does a family with
        // no access below.
        val entry = phaseSelectionService.availableEntries.first()
            .firstOrNull { it.serialNumber == serialNumber }
            ?: return Result.success(Unit)
        // Bounded to the family's maximum name length before writing.
        val bounded = name.takeMax(entry.productType.deviceNameMaxLength())
        val access = accessFor(entry) ?: return Result.success(Unit)
        return access.write(entry, bounded)
    }

    private suspend fun readDeviceName(entry: PhaseSelectionService.Entry): String? {
        val access = accessFor(entry) ?: return null
        return withTimeoutOrNull(DEVICE_NAME_USB_READ_TIMEOUT) {
            // Exceptions from the access become null, and a timeout also gives null through
            // withTimeoutOrNull.
            runCatching { access.read(entry) }.getOrNull()
        }
    }

    /**
     * If several accesses match one family, only the first in list order is used.
     */
    private fun accessFor(entry: PhaseSelectionService.Entry): DeviceNameAccess? =
        nameAccess.firstOrNull { it.family == entry.productType }

    /**
     * The device's own name, then the server name, then the registered
     * product's name, then the generic product-family label.
     */
    private suspend fun resolveProductName(
        serialNumber: String,
        productType: ProductFamily,
        deviceName: String?,
        serverName: String?,
    ): String {
        usableProductName(deviceName)?.let { return it }
        usableProductName(serverName)?.let { return it }
        return registeredProductService.getProductBySerialNumber(serialNumber).getOrNull()
            ?.name
            ?.let(::usableProductName)
            ?: productType.displayName
    }

    private fun usableProductName(name: String?): String? {
        // Trimming first means "  phase " matches the generic "Phase" when case is ignored, so it
        // yields null.
        val normalized = name?.trim()?.takeIf(String::isNotEmpty) ?: return null
        return normalized.takeUnless { value ->
            genericNames.any { generic -> generic.equals(value, ignoreCase = true) }
        }
    }

    /**
     * The entry's own name, or null when missing, generic or the same as the
     * product model.
     */
    private fun PhaseSelectionService.Entry.ownName(candidate: String?): String? {
        val name = usableProductName(candidate) ?: return null
        // productName is compared after trimming, so a name equal to the model apart from
        // surrounding spaces or case is rejected.
        return name.takeUnless { it.equals(productName.trim(), ignoreCase = true) }
    }
}
