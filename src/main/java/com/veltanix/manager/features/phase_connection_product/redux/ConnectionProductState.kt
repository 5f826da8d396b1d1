/*
 * Holds the connection-product screen's state: the content to show, the current account, and a
 * selected serial number that defaults to null.
 */
package com.veltanix.manager.features.phase_connection_product.redux

import com.veltanix.manager.features.phase_snapshot.DeviceSnapshot
import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.State

data class ConnectionProductState(
    val content: Content,
    val currentAccount: MyAccountState.Account,
    val selectedSerialNumber: String? = null
) : State {

    /**
     * The three contents are mutually exclusive, and only Devices carries products.
     */
    sealed interface Content {
        data object Pending : Content
        data object NoDevices : Content
        data class Devices(
            val products: List<Product>
        ) : Content
    }

    /**
     * snapshot is null when no snapshot was found for this serial.
     */
    data class Product(
        val name: String,
        val serialNumber: String,
        val productType: ProductFamily,
        val snapshot: DeviceSnapshot?
    )
}
