/*
 * Declares Room access for per-user documents: writing replaces any row with the same user,
 * namespace and name, and reading returns that row's json or null.
 */
package com.veltanix.manager.features.product_store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.util.UUID

@Dao
interface ProductStoreDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun writeUserDocument(document: ProductUserStoreEntity)

    @Query("SELECT json FROM product_user_store WHERE user_id = :userId AND namespace = :namespace AND name = :name")
    suspend fun readUserDocument(userId: UUID, namespace: String, name: String): String?
}
