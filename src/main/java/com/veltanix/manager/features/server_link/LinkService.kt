/*
 * Declares reading, checking, creating and deleting links between entities in named collections,
 * with each operation reporting failure through a Result instead of throwing.
 */
package com.veltanix.manager.features.server_link

import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.features.server_http_client.mapErrors
import io.ktor.http.HttpStatusCode
import java.util.UUID

interface LinkService {
    suspend fun getLinks(entityId: String, entityCollection: String): Result<Map<String, List<Link>>>
    suspend fun checkLink(entityId: String, entityCollection: String, targetCollection: String): Result<Boolean>

    suspend fun createLink(
        sourceEntityId: String,
        sourceEntityCollection: String,
        targetEntityId: String,
        targetEntityCollection: String,
    ): Result<Unit>

    suspend fun deleteLink(linkId: String): Result<Unit>

    /**
     * Link-specific failures; because the class is sealed, every subclass is declared here.
     */
    sealed class LinkServiceException : Exception() {
        class LinkProductToUserConflict : LinkServiceException()
    }
}

/**
 * The user's UUID in string form becomes the parent serial number, and any failure goes through
 * mapErrors with the lambda below.
 */
suspend fun LinkService.linkProductToUser(
    productId: String,
    userId: UUID,
): Result<Unit> = createLink(
    sourceEntityId = userId.toString(),
    sourceEntityCollection = "User",
    targetEntityId = productId,
    targetEntityCollection = "Product",
).mapErrors { e ->
    // A 409 conflict from the server is reported as LinkProductToUserConflict.
    if (e is ClientException.ServerError && e.httpStatusCode == HttpStatusCode.Conflict) {
        LinkService.LinkServiceException.LinkProductToUserConflict()
    } else {
        // Any other failure passes through unchanged.
        e
    }
}

/**
 * Checks links in the opposite direction, with the product as parent and no child serial number
 * given.
 */
suspend fun LinkService.isProductLinkedToAnyUser(
    productId: String,
): Result<Boolean> = checkLink(
    entityId = productId,
    entityCollection = "Product",
    targetCollection = "User",
)

/** Deletes the link between the product [productId] and its user; fails when there is not exactly one. */
suspend fun LinkService.unlinkProduct(productId: String): Result<Unit> =
    getLinks(productId, "Product").mapCatching { links ->
        links["User"]?.singleOrNull() ?: throw IllegalStateException("No user link found")
    }.fold(onSuccess = { deleteLink(it.linkId) }, onFailure = { Result.failure(it) })
