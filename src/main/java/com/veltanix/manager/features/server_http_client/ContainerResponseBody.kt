/*
 * Serializable response envelope with an id, generically typed properties and a nullable nested
 * context.
 */
package com.veltanix.manager.features.server_http_client

import kotlinx.serialization.Serializable

@Serializable
data class ContainerResponseBody<T>(
	val id: String,
	val properties: T,
	val context: Context?
) {
	@Serializable
	data class Context(
		val id: String,
		val data: String,
	)
}
