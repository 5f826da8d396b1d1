/*
 * Works out which devices need a rename request, which names stand after some renames fail,
 * whether profile text differs from the stored user, and whether a product change calls for the
 * connection screen. Device paths match submitted devices to baselineDevices by serial number and
 * finish with trimmed, family-limited names.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.phase_selection.deviceNameMaxLength
import com.veltanix.manager.features.user.UserEntity
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.takeMax

internal fun MyAccountAction.SaveAccountChanges.committedDevices(
    failedSerialNumbers: Set<String>,
): List<MyAccountState.Device>? {
    // No submitted list gives null; failed devices revert to their baseline name, or keep their
    // own if the baseline lacks that serial number.
    val submitted = devices ?: return null
    val baselineNameBySerialNumber = (baselineDevices ?: emptyList()).associate { device ->
        device.serialNumber to device.productName
    }

    return submitted
        .map { submittedDevice ->
            if (submittedDevice.serialNumber in failedSerialNumbers) {
                submittedDevice.copy(
                    productName = baselineNameBySerialNumber[submittedDevice.serialNumber] ?: submittedDevice.productName,
                )
            } else {
                submittedDevice
            }
        }
        .withLimitedProductNames()
}

internal fun MyAccountState.Account.hasProfileTextChanges(
    currentUser: UserEntity?,
): Boolean {
    // A missing user counts as changed; null user fields compare as empty strings.
    val user = currentUser ?: return true
    return firstName != (user.firstName ?: "") ||
        lastName != (user.lastName ?: "") ||
        djName != (user.djName ?: "") ||
        isoCountry != (user.isoCountry ?: "")
}

internal fun MyAccountAction.SaveAccountChanges.devicesToSave(): List<MyAccountState.Device> {
    val submittedDevices = devices ?: emptyList()
    val loadedDevicesWithNameEdits = submittedDevices
        .filter { device -> device.isNameEditable && !device.productId.isNullOrBlank() }
    // Without a baseline, every editable device with a non-blank productId is saved.
    val baseline = baselineDevices ?: return loadedDevicesWithNameEdits

    val baselineNameBySerialNumber = baseline.associate { device ->
        device.serialNumber to device.productName
    }
    // Names compare trimmed, so "Deck " against "Deck" is skipped; a serial number missing from
    // the baseline gives null and is always saved.
    return loadedDevicesWithNameEdits
        .filter { device ->
            baselineNameBySerialNumber[device.serialNumber]?.trim() != device.productName.trim()
        }
        .withLimitedProductNames()
}

private fun List<MyAccountState.Device>.withLimitedProductNames(): List<MyAccountState.Device> {
    // Each name is trimmed, then passed to takeMax with the length limit for the device's family.
    return map { device ->
        val maxLength = device.family.deviceNameMaxLength()
        device.copy(productName = device.productName.trim().takeMax(maxLength))
    }
}

/**
 * Returns the connection product route when the product type differs from the one
 * at the time the screen was opened, otherwise null.
 *
 * @param productTypeAtOpen Product type when the screen was opened.
 * @param currentProductType Current product type.
 */
internal fun connectionRouteForProductChange(
    productTypeAtOpen: ProductFamily?,
    currentProductType: ProductFamily?,
): TopRouteKey? {
    if (currentProductType != productTypeAtOpen) {
        return ConnectionProductScreenRouteKey()
    }
    return null
}
