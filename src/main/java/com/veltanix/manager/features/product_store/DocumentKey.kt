package com.veltanix.manager.features.product_store

import kotlinx.serialization.KSerializer

/**
 * Names a single document in a [UserDocuments] collection along with the
 * type it stores and the value used when nothing has been written yet.
 */
class DocumentKey<T>(
    val name: String,
    val serializer: KSerializer<T>,
    val default: T,
)
