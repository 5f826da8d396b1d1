/*
 * Feeds product data into the My Account store by collecting the products service's flow and
 * turning each emission into store actions. Collection starts in onCreate and runs in the scope
 * passed there, so it stops only when that scope is cancelled.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.features.user_my_account.MyAccountProducts
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MyAccountDeviceEnhancer(
    private val myAccountProductsService: MyAccountProductsService
): Enhancer<MyAccountAction, MyAccountState> {

    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (action: MyAccountAction) -> Unit,
        state: StateFlow<MyAccountState>
    ) {
        // Null emissions are skipped; a Loaded value yields two separate dispatches, devices first
        // and then licences, so the store sees two updates rather than one.
        myAccountProductsService.products.filterNotNull().onEach {
            when (it) {
                is MyAccountProducts.Loaded -> {
                    dispatch(MyAccountAction.SetDevices(it.devices))
                    dispatch(MyAccountAction.SetSoftwareLicences(it.softwareLicences))
                }
                is MyAccountProducts.Unavailable -> {
                    dispatch(MyAccountAction.SetProductsUnavailable(it.devices, it.cause))
                }
                is MyAccountProducts.Connected -> {
                    dispatch(MyAccountAction.SetConnectedDevices(it.devices))
                }
            }
        }.launchIn(scope)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
