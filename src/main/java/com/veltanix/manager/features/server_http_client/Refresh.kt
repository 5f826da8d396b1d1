/*
 * Holds the serialized bodies of a refresh-token exchange and turns a response into ktor
 * BearerTokens or a UserIdentity. Both conversions use the response's idToken, so the ID token
 * serves as the bearer access token.
 */
package com.veltanix.manager.features.server_http_client

import com.veltanix.manager.features.user_identity.UserIdentity
import com.veltanix.manager.features.user_identity.roles
import com.veltanix.manager.features.user_identity.userId
import io.ktor.client.plugins.auth.providers.BearerTokens
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object Refresh {

    /**
     * Convert the response's tokens to the BearerTokens used by the auth client
     */
    fun ResponseBody.toBearerTokens() = BearerTokens(
        accessToken = idToken,
        refreshToken = refreshToken,
    )

    @Serializable
    data class RequestBody(
        @SerialName("grant_type") val grantType: String,
        @SerialName("refresh_token") val refreshToken: String,
        @SerialName("app_version_id") val appVersionId: String,
    )

    @Serializable
    data class ResponseBody(
        @SerialName("id_token") val idToken: String,
        @SerialName("refresh_token") val refreshToken: String,
        @SerialName("expires_in") val expiresIn: Int,
    )

    /**
     * User id and roles are both derived from idToken, and both tokens are stored as received.
     */
    fun ResponseBody.toIdentity() = UserIdentity(
        userId = idToken.userId(),
        userRoles = idToken.roles(),
        accessToken = idToken,
        refreshToken = refreshToken,
    )
}
