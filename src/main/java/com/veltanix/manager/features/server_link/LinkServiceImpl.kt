/*
 * Exposes a server's link endpoints through the LinkService interface, with each method making one
 * request on the shared HttpClient. Lookups and creation are sent as POST requests whose bodies
 * are the nested serializable request classes. Deletion is sent as DELETE with the link id in the
 * query string. Responses are decoded through handleFetch into the nested response classes and
 * reshaped into plain values, while fetch covers calls whose reply carries no data. Paths are
 * relative, so they resolve against whatever base URL httpClient carries.
 */
package com.veltanix.manager.features.server_link

import com.veltanix.manager.features.server_http_client.fetch
import com.veltanix.manager.features.server_http_client.handleFetch
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareDelete
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class LinkServiceImpl(private val httpClient: HttpClient) : LinkService {

    override suspend fun getLinks(
        entityId: String,
        entityCollection: String
    ): Result<Map<String, List<Link>>> {
        // The reply decodes to a map of lists of link records, and every list is converted item by
        // item with its keys kept, so {"a": [r1, r2]} becomes {"a": [Link, Link]}. mapCatching
        // turns an exception thrown during that conversion into a failed Result instead of letting
        // it escape.
        return httpClient
            .preparePost("link/get") {
                setBody(GetLinks.RequestBody(entityId, entityCollection))
            }
            .handleFetch { resp ->
                resp.body<Map<String, List<GetLinks.ResponseBody>>>()
            }
            .mapCatching { map -> map.mapValues { (_, v) -> v.map { Link(it.linkId, it.id, it.createdAt, it.updatedAt) } } }
    }

    override suspend fun checkLink(
        entityId: String,
        entityCollection: String,
        targetCollection: String
    ): Result<Boolean> {
        // Plain map is enough here because reading one Boolean field cannot throw, and a failure
        // from handleFetch passes through untouched.
        return httpClient
            .preparePost("link/check") { setBody(CheckLink.RequestBody(entityId, entityCollection, targetCollection)) }
            .handleFetch { resp -> resp.body<CheckLink.ResponseBody>() }
            .map { it.linked }
    }

    override suspend fun createLink(
        sourceEntityId: String,
        sourceEntityCollection: String,
        targetEntityId: String,
        targetEntityCollection: String
    ): Result<Unit> {
        return httpClient.preparePost("link/create") {
            setBody(
                CreateLink.RequestBody(
                    sourceEntityId,
                    sourceEntityCollection,
                    targetEntityId,
                    targetEntityCollection
                )
            )
        }.fetch()
    }

    override suspend fun deleteLink(linkId: String): Result<Unit> {
        // The id travels as the link_id query parameter instead of a body, and append is called
        // once per request, so the URL holds a single value.
        return httpClient.prepareDelete("link/delete") { url.parameters.append("link_id", linkId) }.fetch()
    }

    private object CheckLink {
        @Serializable
        data class RequestBody(
            @SerialName("id")
            val id: String,
            @SerialName("collection")
            val collection: String,
            @SerialName("target_collection")
            val targetCollection: String
        )

        @Serializable
        data class ResponseBody(
            val linked: Boolean,
        )
    }

    private object GetLinks {
        @Serializable
        data class RequestBody(
            @SerialName("id")
            val id: String,
            @SerialName("collection")
            val collection: String
        )

        /**
         * One record inside each list of the getLinks reply.
         */
        @Serializable
        data class ResponseBody(
            @SerialName("id")
            val id: String,
            @SerialName("link_id")
            val linkId: String,
            @SerialName("created_at")
            val createdAt: Long,
            @SerialName("updated_at")
            val updatedAt: Long
        )
    }

    private object CreateLink {
        @Serializable
        data class RequestBody(
            @SerialName("source_id")
            val sourceId: String,
            @SerialName("source_collection")
            val sourceCollection: String,
            @SerialName("target_id")
            val targetId: String,
            @SerialName("target_collection")
            val targetCollection: String,
        )

        @Serializable
        data class ResponseBody(
            @SerialName("id")
            val id: String,
            @SerialName("source_collection")
            val sourceCollection: String,
            @SerialName("source_id")
            val sourceId: String,
            @SerialName("target_collection")
            val targetCollection: String,
            @SerialName("target_id")
            val targetId: String,
        )
    }
}
