/*
 * Defines the Room row for per-user documents, with userId stored in the `user_id` column; the
 * three-part key makes repeated writes replace a single row.
 */
package com.veltanix.manager.features.product_store

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.util.UUID

/**
 * Raw row in the shared `product_user_store` table.
 *
 * Stores one user-scoped JSON document per (userId, namespace, name).
 */
@Entity(
    tableName = "product_user_store",
    primaryKeys = ["user_id", "namespace", "name"],
)
data class ProductUserStoreEntity(
    @ColumnInfo(name = "user_id")
    val userId: UUID,
    val namespace: String,
    val name: String,
    val json: String,
)
