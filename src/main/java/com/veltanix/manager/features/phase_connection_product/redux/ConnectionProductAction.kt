/*
 * Defines the actions the connection-product screen dispatches through its view model. Each action
 * is an immutable value carrying only its fields. OpenMyAccount carries no data and is a single
 * shared object.
 */
package com.veltanix.manager.features.phase_connection_product.redux

import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.Action

import java.util.Locale

sealed interface ConnectionProductAction : Action {

    data class SetContent(
        val content: ConnectionProductState.Content
    ) : ConnectionProductAction

    data class SetCurrentAccount(
        val currentAccount: MyAccountState.Account
    ) : ConnectionProductAction

    /**
     * A null serial number is allowed, matching the nullable selectedSerialNumber in
     * ConnectionProductState.
     */
    data class SetSelectedSerialNumber(
        val selectedSerialNumber: String?
    ) : ConnectionProductAction

    data class OpenDashboard(
        val serialNumber: String,
        val productType: ProductFamily
    ) : ConnectionProductAction

    data object OpenMyAccount : ConnectionProductAction

    data class SetLocale(
        val locale: Locale
    ) : ConnectionProductAction
}
