/*
 * Extension functions return updated MyAccountState copies when device lists change. Refreshed
 * server devices replace both lists but keep product names the user edited in the draft. Bus
 * devices are merged by serial number into the draft and baseline lists alike. The
 * product-unavailable path also lets bus entries replace pending ones and sets the error.
 */
package com.veltanix.manager.features.user_my_account.redux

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
        (deviceToUpdate ?: connectedDevice).copy(isPendingServerData = true)
    } + this
        .orEmpty()
        .filterNot { it.serialNumber in connectedSerialNumbers }
        .map { device -> device.copy(isPendingServerData = false) }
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
        error = null,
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
        error = if (softwareLicences == null) cause else null
    )
}
