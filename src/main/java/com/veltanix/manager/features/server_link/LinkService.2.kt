/*
 * Extension functions that express product/user relations as generic parent/child links on
 * LinkService. When linking, the user is the parent and the product is the child.
 */
package com.veltanix.manager.features.server_link

import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.features.server_http_client.mapErrors
import io.ktor.http.HttpStatusCode
import java.util.UUID

/**
 * The user's UUID in string form becomes the parent serial number, and any failure goes through
 * mapErrors with the lambda below.
 */
suspend fun LinkService.linkProductToUser(
    productId: String,
    userId: UUID,
): Result<Unit> = createLink(
    parentSerialNumber = userId.toString(),
    parentProductFamilyId = "User",
    childSerialNumber = productId,
    childProductFamilyId = "Product",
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
    parentSerialNumber = productId,
    parentProductFamilyId = "Product",
    childProductFamilyId = "User",
)
