/*
 * Contract for looking up registered products by serial number, id or linked user, and for
 * updating one product; each call wraps its outcome in a Result.
 */
package com.veltanix.manager.features.server_product_registered

import kotlinx.coroutines.flow.Flow

interface RegisteredProductService {
    /**
     * Emits Unit as a bare signal, with no details of what changed.
     */
    val productUpdates: Flow<Unit>

    suspend fun getProductBySerialNumber(serialNumber: String): Result<RegisteredProduct>
    suspend fun getLinkedProducts(userId: String): Result<List<RegisteredProduct>>
    suspend fun getProductById(productId: String): Result<RegisteredProduct>
    /**
     * The block configures the implementation's ProductUpdateMask, so callers depend on that
     * nested type.
     */
    suspend fun updateProduct(
        productId: String,
        block: RegisteredProductServiceImpl.ProductUpdateMask.() -> Unit,
    ): Result<RegisteredProduct>
}
