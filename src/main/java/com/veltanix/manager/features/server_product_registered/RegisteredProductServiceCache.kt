/*
 * Puts a 30-second cache in front of another RegisteredProductService and keys each product by
 * both id and serial number, so one fetch serves both kinds of lookup. Reads go through cached,
 * which returns a fresh entry or calls the wrapped service and stores only successful results.
 * updateProduct writes through, re-stores the returned product and signals on a local flow merged
 * with the wrapped service's update flow. getLinkedProducts resolves a user's links and loads each
 * linked product through the cache.
 */
package com.veltanix.manager.features.server_product_registered

import com.veltanix.logger.Logger
import com.veltanix.manager.features.server_link.LinkService
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.merge

internal class RegisteredProductServiceCache(
    private val registeredProductService: RegisteredProductService,
    private val linkService: LinkService,
) : RegisteredProductService {
    /**
     * Both key kinds share one map; as data classes they compare by value, and Id("x") never
     * equals SerialNumber("x").
     */
    private sealed interface CacheKey {
        data class Id(val value: String) : CacheKey
        data class SerialNumber(val value: String) : CacheKey
    }

    private data class CacheValue(
        val result: RegisteredProduct,
        val fetchedInstant: Instant = Instant.now(),
    ) {
        // Cached entries are considered valid for 30 seconds after being fetched.
        fun isFresh(): Boolean {
            // Example: fetched at t=100 and checked at t=129, the cutoff is 99, so the entry is
            // fresh; at t=130 the cutoff equals 100, isAfter is false, and the entry is stale.
            return fetchedInstant.isAfter(Instant.now().minusSeconds(30))
        }
    }

    private val cache: ConcurrentHashMap<CacheKey, CacheValue> = ConcurrentHashMap()

    private val localProductUpdates = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    override val productUpdates: Flow<Unit> = merge(registeredProductService.productUpdates, localProductUpdates)

    override suspend fun getLinkedProducts(userId: String): Result<List<RegisteredProduct>> = coroutineScope {
        // A failed link lookup ends the whole call with that failure.
        val links = linkService.getLinks(userId, "User").getOrElse { return@coroutineScope Result.failure(it) }
        // Every fetch is started before any await, so the fetches run concurrently; a missing
        // "Product" entry yields a successful empty list.
        val deferredProducts = links["Product"].orEmpty().map { link ->
            link.linkedItemId to async { getProductById(link.linkedItemId) }
        }
        val productResults = deferredProducts.map { (productId, deferredProduct) -> productId to deferredProduct.await() }
        productResults.forEach { (productId, result) ->
            result.onFailure { Logger.error("Linked product $productId could not be fetched", it) }
        }
        // Failed products are left out, so the list can be shorter than the links.
        val products = productResults.mapNotNull { (_, result) -> result.getOrNull() }
        Result.success(products)
    }

    override suspend fun getProductById(productId: String): Result<RegisteredProduct> {
        val key = CacheKey.Id(productId)
        return cached(key) { registeredProductService.getProductById(productId) }
    }

    override suspend fun getProductBySerialNumber(serialNumber: String): Result<RegisteredProduct> {
        val key = CacheKey.SerialNumber(serialNumber)
        return cached(key) { registeredProductService.getProductBySerialNumber(serialNumber) }
    }

    override suspend fun updateProduct(productId: String, block: (RegisteredProductServiceImpl.ProductUpdateMask) -> Unit): Result<RegisteredProduct> {
        val result = registeredProductService.updateProduct(productId, block)
        result.onSuccess { product ->
            store(product)
            // The signal follows store, so collectors that reload see the cached update.
            localProductUpdates.tryEmit(Unit)
        }
        return result
    }

    private suspend fun cached(key: CacheKey, fetch: suspend () -> Result<RegisteredProduct>): Result<RegisteredProduct> {
        val cacheValue = cache[key]
        // A stale entry is only replaced on a successful refetch; a failed fetch returns its
        // failure even though an old value exists.
        if (cacheValue != null && cacheValue.isFresh()) return Result.success(cacheValue.result)
        val result = fetch()
        result.onSuccess { product -> store(product) }
        return result
    }

    private fun store(product: RegisteredProduct) {
        val cacheValue = CacheValue(product)
        // Both keys hold the same CacheValue, so they expire together.
        this.cache[CacheKey.Id(product.productId)] = cacheValue
        this.cache[CacheKey.SerialNumber(product.serialNumber)] = cacheValue
    }
}
