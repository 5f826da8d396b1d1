/*
 * Serializable request body holding a single string data field, like Context's.
 */
package com.veltanix.manager.features.server_http_client

import kotlinx.serialization.Serializable

@Serializable
data class ContextRequestBody(
	val data: String
)
