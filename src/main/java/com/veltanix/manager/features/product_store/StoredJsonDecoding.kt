@file:JvmName("ProductStoresKt")

package com.veltanix.manager.features.product_store

import com.veltanix.logger.Logger
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Decodes [stored] back to its type. If it no longer decodes with the
 * current serializer, the failure is logged and `null` is returned, so
 * callers fall back to the document's declared default.
 */
internal fun <T> Json.decodeOrNull(
    serializer: KSerializer<T>,
    stored: String,
    path: String,
): T? = runCatching { decodeFromString(serializer, stored) }
    .onFailure { Logger.warn("Product document $path no longer decodes: ${it.message}") }
    .getOrNull()
