/*
 * Sends a POST request to the identity verify-email endpoint, asking the server to resend the
 * verification email; the request body carries the address and an app name.
 */
package com.veltanix.manager.features.user_confirm_email

import com.veltanix.manager.features.server_http_client.fetch
import com.veltanix.manager.utils.DEEP_LINK_APP_NAME
import io.ktor.client.HttpClient
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Handles all email verification-related API requests.
 */
class ConfirmEmailServiceImpl(
    private val httpClient: HttpClient,
) : ConfirmEmailService {

    override suspend fun resendVerificationEmail(email: String): Result<Unit> {
        return httpClient
            .preparePost(urlString = "identity/action/verify-email") {
                setBody(ResendVerificationEmailRequest(email = email))
            }.fetch()
    }

    /**
     * Request body: appName is serialized under the key app_name and always holds
     * DEEP_LINK_APP_NAME here, because callers pass only the email.
     */
    @Serializable
    data class ResendVerificationEmailRequest(
        val email: String,
        @SerialName(value = "app_name")
        val appName: String = DEEP_LINK_APP_NAME,
    )
}
