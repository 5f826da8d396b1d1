/*
 * Reads and updates registered products over HTTP, turning each server container response into a
 * RegisteredProduct wrapped in a Result. getLinkedProducts asks LinkService for the user's links
 * and then fetches each linked product through getProductById. The three single-product calls
 * share one pipeline: prepare the request, pass it to handleFetch with a decoder for a
 * ContainerResponseBody of GetProduct.ResponseBody, then map the result with toRegisteredProduct.
 */
package com.veltanix.manager.features.server_product_registered

import com.veltanix.logger.Logger
import com.veltanix.manager.features.server_http_client.ContainerResponseBody
import com.veltanix.manager.features.server_http_client.handleFetch
import com.veltanix.manager.features.server_link.LinkService
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePut
import io.ktor.client.request.setBody
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class RegisteredProductServiceImpl(
    private val httpClient: HttpClient,
    private val linkService: LinkService,
) : RegisteredProductService {

    /**
     * The whole call fails only if the link lookup fails. Each product is fetched one after
     * another in link order, and failed fetches are logged and dropped. For example, two linked
     * ids with one failing fetch give a success holding one product.
     */
    override suspend fun getLinkedProducts(userId: String): Result<List<RegisteredProduct>> {
        val userLinks = linkService.getLinks(
            userId,
            "User",
        ).getOrElse { return Result.failure(it) }

        // With no "Product" key the list is empty, so no request is made and the result is
        // Result.success of an empty list.
        val productLinks = userLinks["Product"].orEmpty()

        return productLinks
            .map { it.linkedItemId to getProductById(it.linkedItemId) }
            .onEach { (id, result) ->
                result.onFailure { fetchError ->
                    Logger.error("Linked product $id could not be fetched", fetchError)
                }
            }
            .mapNotNull { (_, result) -> result.getOrNull() }
            .let { Result.success(it) }
    }

    override suspend fun getProductById(
        productId: String,
    ): Result<RegisteredProduct> {
        // mapCatching turns an exception thrown by toRegisteredProduct into a failed Result
        // instead of letting it escape.
        return httpClient.prepareGet("product/get") { parameter("container_id", productId) }
            .handleFetch { response -> response.body<ContainerResponseBody<GetProduct.ResponseBody>>() }
            .mapCatching(::toRegisteredProduct)
    }

    override suspend fun getProductBySerialNumber(
        serialNumber: String,
    ): Result<RegisteredProduct> {
        return httpClient.prepareGet("product/get-by-serial") { parameter("serial_number", serialNumber) }
            .handleFetch { response -> response.body<ContainerResponseBody<GetProduct.ResponseBody>>() }
            .mapCatching(::toRegisteredProduct)
    }

    override suspend fun updateProduct(
        productId: String,
        block: ProductUpdateMask.() -> Unit,
    ): Result<RegisteredProduct> {
        return httpClient.preparePut("product/update") {
            parameter("container_id", productId)
            // block runs on a fresh mask with both fields null, so each call sends only what that
            // block sets.
            setBody(ProductUpdateMask().apply(block))
        }
            .handleFetch { response -> response.body<ContainerResponseBody<GetProduct.ResponseBody>>() }
            .mapCatching(::toRegisteredProduct)
    }

    /**
     * emptyFlow completes at once without emitting, so collectors never receive an update.
     */
    override val productUpdates: Flow<Unit> = emptyFlow()

    private fun toRegisteredProduct(
        response: ContainerResponseBody<GetProduct.ResponseBody>,
    ): RegisteredProduct {
        // id comes from the container itself, while every other field comes from its properties.
        return with(response) {
            RegisteredProduct(
                name = properties.name,
                productId = id,
                firmwareVersion = properties.firmwareVersion,
                productFamilyId = properties.productFamilyId,
                serialNumber = properties.serialNumber,
            )
        }
    }

    private object GetProduct {
        /**
         * All four fields are non-null with no defaults, so decoding fails when any key is absent.
         * The failure then reaches the caller as a failed Result.
         */
        @Serializable
        data class ResponseBody(
            val name: String,
            @SerialName("firmware_version")
            val firmwareVersion: String,
            @SerialName("product_family_id")
            val productFamilyId: String,
            @SerialName("serial_number")
            val serialNumber: String,
        )
    }

    // Only fields that were set are sent, so unset fields stay unchanged on the server.
    @Serializable
    data class ProductUpdateMask(
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        var name: String? = null,
        @SerialName("firmware_version")
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        var firmwareVersion: String? = null,
    )
}
