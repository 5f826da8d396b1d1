/*
 * Hands out UserDocuments views scoped to a namespace that joins the product family's name and a
 * collection with a slash; for example, a family named X with collection `prefs` maps to
 * `X/prefs`.
 */
package com.veltanix.manager.features.product_store

import com.veltanix.manager.product.ProductFamily
import kotlinx.serialization.json.Json

/**
 * Central factory for namespaced, per-user views over the shared `product_user_store` table.
 */
class ProductStores(
    private val dao: ProductStoreDao,
    private val json: Json,
) {
    fun user(
        family: ProductFamily,
        collection: String,
    ): UserDocuments = UserDocuments(dao, json, namespaceOf(family, collection))

    private fun namespaceOf(
        owner: ProductFamily,
        collection: String,
    ): String = "${owner.name}/$collection"

}
