/*
 * Declares reading, checking, creating and deleting links between entities in named collections,
 * with each operation reporting failure through a Result instead of throwing.
 */
package com.veltanix.manager.features.server_link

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
