/*
 * Derives the linked product families from the account product service, using the cached Loaded
 * state or waiting until the product flow leaves Connected.
 */
@file:JvmName("MyAccountProductsServiceKt")

package com.veltanix.manager.features.user_my_account

import com.veltanix.manager.product.ProductFamily
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Product families of the devices linked to the account, excluding guest entries.
 *
 * Uses [MyAccountProductsService.lastLoaded] if present; otherwise waits for
 * [MyAccountProductsService.products] to leave [MyAccountProducts.Connected] and uses the
 * result if it is Loaded. Returns an empty set when no Loaded state is available.
 */
suspend fun MyAccountProductsService.linkedFamilies(): Set<ProductFamily> {
    // The cast applies to the first non-Connected state, so Unavailable gives null instead of
    // throwing.
    val result = lastLoaded
        ?: products.filterNotNull().first { it !is MyAccountProducts.Connected } as? MyAccountProducts.Loaded
    // A missing or failed load falls back to an empty list, so the result is an empty set.
    val devices = result?.devices ?: emptyList()
    // LinkedHashSet keeps first-seen order and drops duplicate families from several devices.
    return devices
        .filter { it.isLinked == true && !it.isGuest }
        .mapTo(LinkedHashSet()) { it.family }
}
