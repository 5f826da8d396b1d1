/*
 * Wraps a link service with a short-lived in-memory cache of link lookups, keyed by entity id and
 * collection. Successful fetches are stored, and failed ones are never stored. A successful create
 * drops the cached entries for both ends of the new link. A successful delete drops every entry
 * that contains the deleted link id. All other calls go straight to the wrapped service.
 */
package com.veltanix.manager.features.server_link

import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

/**
 * Methods not overridden here, such as checkLink, reach the wrapped service unchanged through
 * Kotlin delegation.
 */
class LinkServiceCache(private val linkService: LinkService) : LinkService by linkService {

    // value read from server is used for no more than 30 seconds (this is the "cache")
    private val cache = ConcurrentHashMap<CacheKey, CacheValue>()

    // a fresh cached value is returned without asking the server; successful fetches are cached
    override suspend fun getLinks(entityId: String, entityCollection: String): Result<Map<String, List<Link>>> {
        val cacheKey = CacheKey(entityId, entityCollection)
        val cacheValue = cache[cacheKey]

        // A stale entry is not removed here; the next successful fetch replaces it, and a failed
        // fetch leaves it in place.
        if (cacheValue != null && cacheValue.isFresh()) {
            return Result.success(cacheValue.result)
        }

        val getLinkResult = linkService.getLinks(entityId, entityCollection)

        if (getLinkResult.isSuccess) {
            cache[cacheKey] = CacheValue(
                result = getLinkResult.getOrThrow()
            )
        }

        return getLinkResult
    }

    override suspend fun createLink(
        sourceEntityId: String,
        sourceEntityCollection: String,
        targetEntityId: String,
        targetEntityCollection: String
    ): Result<Unit> {
        return linkService.createLink(
            sourceEntityId = sourceEntityId,
            sourceEntityCollection = sourceEntityCollection,
            targetEntityId = targetEntityId,
            targetEntityCollection = targetEntityCollection
        ).onSuccess {
            // ensure the cached value is removed for the source and target
            cache.remove(CacheKey(sourceEntityId, sourceEntityCollection))
            cache.remove(CacheKey(targetEntityId, targetEntityCollection))
        }
    }

    override suspend fun deleteLink(linkId: String): Result<Unit> {
        return linkService.deleteLink(linkId).onSuccess {
            // find any keys, and remove them, that hold the link
            cache.entries.filter {
                it.value.holds(linkId)
            }.forEach {
                cache.remove(it.key)
            }
        }
    }

    private data class CacheKey(
        val entityId: String,
        val entityCollection: String,
    )

    private data class CacheValue(
        val result: Map<String, List<Link>>,
        private val fetchedInstant: Instant = Instant.now()
    ) {
        fun isFresh(): Boolean {
            // Example: an entry fetched at second 100 is fresh at second 129 but stale at second
            // 130, because 100 is not after 130 minus 30.
            return fetchedInstant.isAfter(Instant.now().minusSeconds(30))
        }

        fun holds(linkId: String): Boolean {
            return result.values.any { list ->
                list.any(fun(link: Link) = (link.linkId == linkId))
            }
        }
    }
}
