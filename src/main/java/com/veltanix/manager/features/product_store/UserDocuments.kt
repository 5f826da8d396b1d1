/*
 * Reads and writes typed documents for one namespace, one row per user and DocumentKey. Writing
 * encodes the value with the key's serializer and replaces any earlier row. Reading looks the row
 * up and returns the key's default when the row is missing or no longer decodes, so a missing or
 * broken document reads as the default rather than failing.
 */
package com.veltanix.manager.features.product_store

import java.util.UUID
import kotlinx.serialization.json.Json

class UserDocuments(
    private val dao: ProductStoreDao,
    private val json: Json,
    private val namespace: String,
) {
    suspend fun <T> read(userId: UUID, key: DocumentKey<T>): T {
        val stored = dao.readUserDocument(userId, namespace, key.name)
        return decode(stored, key)
    }

    suspend fun <T> write(userId: UUID, key: DocumentKey<T>, value: T) {
        dao.writeUserDocument(
            ProductUserStoreEntity(
                userId = userId,
                namespace = namespace,
                name = key.name,
                json = json.encodeToString(key.serializer, value),
            )
        )
    }

    private fun <T> decode(stored: String?, key: DocumentKey<T>): T {
        if (stored != null) {
            json.decodeOrNull(key.serializer, stored, path = "$namespace/${key.name}")?.let { return it }
        }
        return key.default
    }
}
