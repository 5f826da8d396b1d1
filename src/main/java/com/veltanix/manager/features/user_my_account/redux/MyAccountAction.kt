/*
 * Defines the closed set of actions for the my-account redux flow, each a subtype of Action.
 * Because the interface is sealed, a when over MyAccountAction can be exhaustive without an else
 * branch. Actions without a payload are data objects, so each has a single instance, while actions
 * that carry values are data classes compared by their fields.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.features.user_my_account.redux.MyAccountState.Account
import com.veltanix.manager.features.user_my_account.redux.MyAccountState.Device
import com.veltanix.manager.features.user_my_account.redux.MyAccountState.ProfilePictureOperation
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.Action
import io.github.vinceglb.filekit.PlatformFile

sealed interface MyAccountAction : Action {
    data object DiscardAccountChanges : MyAccountAction
    data object GoBack : MyAccountAction

    /**
     * Holds the edited devices next to baselineDevices, both nullable, together with the account
     * and the chosen profile picture operation.
     */
    data class SaveAccountChanges(
        val account: Account,
        val profilePictureOperation: ProfilePictureOperation,
        val devices: List<Device>?,
        val baselineDevices: List<Device>?
    ) : MyAccountAction

    data class AccountSaved(
        val account: Account,
        val devices: List<Device>?
    ) : MyAccountAction

    data class LinkDevice(val deviceSerialNumber: String) : MyAccountAction
    data class SetFirstName(val newValue: String) : MyAccountAction
    data class SetLastName(val newValue: String) : MyAccountAction
    data class SetDjName(val newValue: String) : MyAccountAction
    data class SetISOCountry(val newValue: String) : MyAccountAction
    /**
     * A null newValue is allowed, so the file to upload can be cleared as well as set.
     */
    data class SetProfilePictureToUpload(val newValue: PlatformFile?) : MyAccountAction
    data class SetDevices(val newValue: List<Device>) : MyAccountAction
    data class SetConnectedDevices(val newValue: List<Device>) : MyAccountAction
    data class SetProductsUnavailable(val devices: List<Device>, val cause: Throwable) : MyAccountAction
    data class SetBaselineAccount(val newValue: Account) : MyAccountAction
    data class SetSoftwareLicences(val newValue: List<ProductFamily>) : MyAccountAction
    data class RequestDeviceLinking(val device: Device) : MyAccountAction
    data class RequestDeviceUnlinking(val device: Device) : MyAccountAction
    /**
     * Names the device by its serial number rather than by a Device value, as LinkDevice and
     * UnlinkDevice also do.
     */
    data class SetProductName(val deviceSerialNumber: String, val newValue: String) : MyAccountAction
    data object RequestAccountSignOut : MyAccountAction
    data object RequestEditEmail : MyAccountAction
    data object RequestEditPassword : MyAccountAction
    data class UnlinkDevice(val deviceSerialNumber: String) : MyAccountAction

    data class SetSaving(val isSaving: Boolean) : MyAccountAction
}
