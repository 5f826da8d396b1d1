package com.veltanix.manager.features.user_my_account

import kotlinx.coroutines.flow.StateFlow

/**
 * Source of the account products for the current user.
 *
 * [products] moves from [MyAccountProducts.Connected] to [MyAccountProducts.Loaded] once the
 * account products have been loaded, or to [MyAccountProducts.Unavailable] if loading fails.
 */
interface MyAccountProductsService {

    /** Current product state. */
    val products: StateFlow<MyAccountProducts>

    /**
     * Most recent Loaded product state known to this instance, or `null` if none has been
     * loaded yet.
     */
    val lastLoaded: MyAccountProducts.Loaded?

    /** Reload the account products if they have not been loaded recently. */
    fun refreshIfStale()

    /** Force a reload now. */
    fun refresh()
}
