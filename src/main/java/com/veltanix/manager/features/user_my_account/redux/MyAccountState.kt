/*
 * Keeps the my-account screen's editable draft next to the last saved baseline, and derives from
 * the pair whether Apply should be enabled. Account fields are compared after trimming the names.
 * Devices are matched by serial number. A pending profile picture upload or delete counts as a
 * change by itself. The product loading flags depend on whether licences or a load error have
 * arrived.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.State
import io.github.vinceglb.filekit.PlatformFile
import java.util.UUID
import org.jetbrains.compose.resources.DrawableResource

data class MyAccountState(
    val draftAccount: Account,
    val baselineAccount: Account,
    val draftDevices: List<Device>?,
    val baselineDevices: List<Device>?,
    val softwareLicences: List<ProductFamily>?,
    val productsLoadError: Throwable?,
    val profilePictureOperation: ProfilePictureOperation,
    val isLoading: Boolean,
) : State {

    data class Account(
        val userId: UUID,
        val firstName: String,
        val lastName: String,
        val djName: String,
        val email: String,
        val isoCountry: String,
        val profilePictureUrl: String?,
    ) {
        // Only the editable name fields are trimmed before comparison.
        fun trimmed(): Account = copy(
            firstName = firstName.trim(),
            lastName = lastName.trim(),
            djName = djName.trim(),
        )
    }

    data class Device(
        val productId: String?,
        val family: ProductFamily,
        val illustration: DrawableResource,
        val isLinked: Boolean?,
        val isGuest: Boolean,
        val productName: String,
        val serialNumber: String,
        val isConnected: Boolean,
    ) {
        /**
         * Renaming needs a confirmed link, true rather than null, on a non-guest device.
         */
        val isNameEditable: Boolean
            get() = isLinked == true && !isGuest
        val isLinkEditable: Boolean
            get() = productId != null && isLinked != null && !isGuest
        /**
         * A null isLinked with a null productId means the server has not answered yet.
         */
        val isPendingServerData: Boolean
            get() = productId == null && isLinked == null
        /**
         * A device with no productId but a known link state is one the server does not recognise.
         */
        val isUnknownFromServer: Boolean
            get() = productId == null && !isPendingServerData
    }

    sealed interface ProfilePictureOperation {
        data object None : ProfilePictureOperation
        data class Upload(val file: PlatformFile) : ProfilePictureOperation
        data object Delete : ProfilePictureOperation
    }

    val hasUnsavedChanges: Boolean
        get() = hasAccountChanges || hasDeviceNameChanges

    /**
     * For example, a draft first name of "Ann " against a saved "Ann" is not a change.
     */
    val hasAccountChanges: Boolean
        get() = draftAccount.trimmed() != baselineAccount.trimmed() ||
                profilePictureOperation !is ProfilePictureOperation.None

    // A device counts as renamed when its trimmed name differs from the saved one with the same serial number.
    private val hasDeviceNameChanges: Boolean
        get() {
            // Renames never count until both device lists have loaded.
            val currentDevices = draftDevices ?: return false
            val savedDevices = baselineDevices ?: return false
            // If serial numbers repeat, associate keeps the name of the last saved device.
            val savedNamesBySerial = savedDevices.associate { it.serialNumber to it.productName }
            return currentDevices.any { device ->
                val savedName = savedNamesBySerial[device.serialNumber] ?: return@any false
                savedName.trim() != device.productName.trim()
            }
        }

    val isApplyButtonEnabled: Boolean
        get() = hasUnsavedChanges && !isLoading

    /**
     * An empty device list counts as nothing to show, so loading appears only while syncing.
     */
    val isLoadingProducts: Boolean
        get() = (draftDevices == null || draftDevices.isEmpty()) && isSyncingProducts

    /**
     * Syncing ends once licences arrive or a load error is recorded.
     */
    val isSyncingProducts: Boolean
        get() = softwareLicences == null && productsLoadError == null
}

/*
 * Extension functions return updated MyAccountState copies when device lists change. Refreshed
 * server devices replace both lists but keep product names the user edited in the draft. Bus
 * devices are merged by serial number into the draft and baseline lists alike. The
 * product-unavailable path also lets bus entries replace pending ones and sets the error.
 */

// Merges bus devices into both the draft and the baseline device lists.
private fun MyAccountState.withBusDevices(
    devices: List<MyAccountState.Device>,
    replacesPending: Boolean,
): MyAccountState {
    return copy(
        draftDevices = draftDevices.mergedWith(devices, replacesPending),
        baselineDevices = baselineDevices.mergedWith(devices, replacesPending),
    )
}

/**
 * Connected devices come first, in bus order, each reusing the existing entry with its serial
 * number and marked pending; existing devices absent from the bus follow with the flag cleared.
 * With replacesPending, an existing entry that is already pending yields to the connected one.
 * Example: existing [A(pending)], connected [A', B]: false gives [A, B], true gives [A', B], all
 * pending. If existing serials repeat, associateBy keeps the last.
 */
private fun List<MyAccountState.Device>?.mergedWith(
    connectedDevices: List<MyAccountState.Device>,
    replacesPending: Boolean,
): List<MyAccountState.Device> {
    val existingBySerialNumber = this
        .orEmpty()
        .associateBy(MyAccountState.Device::serialNumber)
    val connectedSerialNumbers = connectedDevices
        .map(MyAccountState.Device::serialNumber)
        .toSet()

    return connectedDevices.map { connectedDevice ->
        val existingDevice = existingBySerialNumber[connectedDevice.serialNumber]
        val deviceToUpdate = if (
            replacesPending && existingDevice?.isPendingServerData == true
        ) {
            null
        } else {
            existingDevice ?: connectedDevice
        }
        (deviceToUpdate ?: connectedDevice).copy(isConnected = true)
    } + this
        .orEmpty()
        .filterNot { it.serialNumber in connectedSerialNumbers }
        .map { device -> device.copy(isConnected = false) }
}

// Replaces the devices with refreshed ones, keeping product names the user changed in the draft.
fun MyAccountState.withRefreshedDevices(
    newDevices: List<MyAccountState.Device>,
): MyAccountState {
    val baseProductsBySerial = baselineDevices.orEmpty()
        .associate { it.serialNumber to it.productName }

    // A draft counts as edited when its product name differs from the baseline name for its
    // serial; a serial missing from the baseline compares against null, so it counts too.
    val userEditedProductsBySerial = draftDevices.orEmpty()
        .filter { draft -> baseProductsBySerial[draft.serialNumber] != draft.productName }
        .associate { it.serialNumber to it.productName }

    // Example: baseline A "X", draft A "Y", refreshed A "Z" gives draft "Y" and baseline "Z".
    val mergedDraft = newDevices.map { device ->
        userEditedProductsBySerial[device.serialNumber]
            ?.let { productName -> device.copy(productName = productName) }
            ?: device
    }

    return copy(
        draftDevices = mergedDraft,
        baselineDevices = newDevices,
        productsLoadError = null,
    )
}

// Merges connected bus devices, keeping existing entries for known serial numbers.
fun MyAccountState.withConnectedDevices(
    connectedDevices: List<MyAccountState.Device>,
): MyAccountState {
    return withBusDevices(connectedDevices, replacesPending = false)
}

// Merges bus devices, replacing pending entries, and keeps the cause only when no licences are loaded.
fun MyAccountState.withProductsUnavailable(
    devices: List<MyAccountState.Device>,
    cause: Throwable,
): MyAccountState {
    val updatedState = withBusDevices(devices, replacesPending = true)

    return updatedState.copy(
        productsLoadError = if (softwareLicences == null) cause else null
    )
}
