/*
 * Serializable API error body mapping JSON "code" to status; both fields default null when absent.
 */
package com.veltanix.manager.features.server_http_client

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Suppress("UnnecessaryAbstractClass")
data class ApiResponseError (
    @SerialName("code")
    val status: Long? = null,

    @SerialName("message")
    val message: String? = null,
)
