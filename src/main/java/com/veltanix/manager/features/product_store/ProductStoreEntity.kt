/*
 * Defines the Room row for shared documents; its composite key (namespace, name) keeps at most one
 * json per name in each namespace.
 */
package com.veltanix.manager.features.product_store

import androidx.room.Entity

/**
 * Raw row in the shared `product_store` table. [namespace] is the
 * owning product family and collection joined by `/`. [json] is the
 * encoded document.
 */
@Entity(
    tableName = "product_store",
    primaryKeys = ["namespace", "name"],
)
data class ProductStoreEntity(
    val namespace: String,
    val name: String,
    val json: String,
)
