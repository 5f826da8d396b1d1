package com.veltanix.manager.features.user_my_account

import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.product.ProductFamily

/**
 * State of the products linked to the account.
 */
sealed interface MyAccountProducts {

    /** Devices known so far, before the account products have been loaded. */
    data class Connected(
        val devices: List<MyAccountState.Device>,
    ) : MyAccountProducts

    /**
     * Product retrieval failed.
     *
     * [devices] are the devices known when the fetch failed; [cause] is the failure.
     */
    data class Unavailable(
        val devices: List<MyAccountState.Device>,
        val cause: Throwable,
    ) : MyAccountProducts

    /**
     * Products read successfully.
     *
     * @property devices Hardware devices of the account.
     * @property softwareLicences Product families of the software licences of the account.
     */
    data class Loaded(
        val devices: List<MyAccountState.Device>,
        val softwareLicences: List<ProductFamily>
    ) : MyAccountProducts
}
