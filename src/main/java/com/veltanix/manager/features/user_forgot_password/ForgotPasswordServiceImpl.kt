/*
 * Posts a password-reset request for an email to the server's identity endpoint with Ktor and
 * returns the outcome of fetch.
 */
package com.veltanix.manager.features.user_forgot_password

import com.veltanix.manager.features.server_http_client.fetch
import com.veltanix.manager.utils.DEEP_LINK_APP_NAME
import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ForgotPasswordServiceImpl(private val httpClient: HttpClient): ForgotPasswordService {

    override suspend fun resetPassword(email: String): Result<Unit> {
        return httpClient.prepareRequest {
            method = HttpMethod.Post
            // The path is relative, so the host comes from the injected client's configuration.
            url("identity/action/reset-password")
            setBody(RequestBody(email = email))
        }.fetch()
    }

    /**
     * Sent as the POST body. The app name defaults to the deep-link app name, so callers supply
     * only the email.
     */
    @Serializable
    data class RequestBody(
        val email: String,
        @SerialName("app_name") val appName: String = DEEP_LINK_APP_NAME
    )
}
