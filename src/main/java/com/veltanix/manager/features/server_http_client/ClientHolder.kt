/*
 * Builds and owns the shared Ktor client that calls URL_BASE_ENDPOINT with JSON bodies, timeouts,
 * optional traffic logging and bearer authentication. Tokens come from UserRepository: loadTokens
 * reads the current user, and refreshTokens exchanges the stored refresh token and writes the new
 * identity back. endSession reports the expiry through onSessionExpired and then deletes the
 * stored identity. Two HttpSend interceptors added in init wrap every send: one ends the session
 * when the stored access token has expired, and one retries through bypassSystemProxy when the
 * proxy answers 407.
 */
package com.veltanix.manager.features.server_http_client

import com.veltanix.logger.Logger as PhaseLogger
import com.veltanix.manager.OFFLINE_TOKEN_EXPIRATION
import com.veltanix.manager.URL_BASE_ENDPOINT
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.toBearerTokens
import com.veltanix.manager.features.user_identity.isIdTokenExpired
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.http_client_invalid_or_expired_refresh_token

import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

import java.util.UUID

import kotlin.time.Duration.Companion.seconds

import org.jetbrains.compose.resources.getString

class ClientHolder(
    internal val userRepository: UserRepository,
    private val onSessionExpired: suspend (reason: String) -> Unit,
    private val logHttpTraffic: Boolean
) {
    val httpClient: HttpClient = HttpClient(Java) {
        engine {
            protocolVersion = java.net.http.HttpClient.Version.HTTP_1_1
        }

        defaultRequest {
            url(URL_BASE_ENDPOINT)
            contentType(ContentType.Application.Json)
        }

        install(HttpTimeout) {
            // The whole request may take at most 30000 ms, and opening the connection at most 5000
            // ms.
            requestTimeoutMillis = 30.seconds.inWholeMilliseconds
            connectTimeoutMillis = 5.seconds.inWholeMilliseconds
        }

        install(ContentNegotiation) {
            json(apiJson)
        }

        // When logHttpTraffic is false the Logging plugin is never installed, so no request or
        // response bodies reach PhaseLogger.
        if (logHttpTraffic) {
            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        val source = "KTor"
                        // Parses Ktor's BODY-level log block into its type, the text after
                        // REQUEST:/RESPONSE:, the method, an optional FROM line and the body
                        // between BODY START and BODY END. DOT_MATCHES_ALL lets the body span
                        // several lines.
                        val regex = """(REQUEST|RESPONSE):\s*(.*?)\nMETHOD:\s*(.*?)\n(?:FROM:\s*(.*?)\n)?BODY Content-Type:.*?\nBODY START\n(.*?)\nBODY END""".toRegex(RegexOption.DOT_MATCHES_ALL)
                        val match = regex.find(message.trimIndent())

                        if (match != null) {
                            val (type, status, method, from, content) = match.destructured
                            // A response block carries a FROM line, so its URL is shown. A request
                            // has none, so the URL captured after "REQUEST:" is used.
                            val destination = if (from.isBlank()) status else from
                            val formattedMessage = buildString {
                                append(if (type == "REQUEST") "-->" else "<--")
                                append(" ")
                                append(method)
                                append(" ")
                                append(destination)
                                if (content.isNotBlank()) {
                                    append("\n")
                                    // Bodies are cut to 2000 characters. A 2500-character body
                                    // logs its first 2000 characters followed by "...".
                                    append(content.take(2000))
                                    if (content.length > 2000) append("...")
                                }
                            }

                            // Requests and 200/201 responses are debug output; any other response is a warning
                            when {
                                status.contains("200") || status.contains("201") || type == "REQUEST" -> PhaseLogger.debug("($source) $formattedMessage")
                                else -> PhaseLogger.warn("($source) $formattedMessage")
                            }
                        } else {
                            // Lines that don't match the block pattern are logged as they are, and
                            // only those containing "failed" are raised to a warning.
                            when {
                                message.contains("failed") -> PhaseLogger.warn("($source) $message")
                                else -> PhaseLogger.debug("($source) $message")
                            }
                        }
                    }
                }
                level = LogLevel.BODY
            }
        }

        install(Auth) {
            bearer {
                // Ktor caches the loaded tokens, so this runs again only after the cache is
                // cleared, as in the expiry interceptor below.
                loadTokens { userRepository.getCurrentUser().toBearerTokens() }
                refreshTokens {
                    val userIdentity = userRepository.getCurrentUser()
                    val refreshTokenResult = client.refreshTokens(
                        this,
                        userIdentity?.refreshToken
                    )
                    // Only failures that isSessionTerminal accepts end the session, and only when
                    // a stored identity supplies a userId. Other failures just leave the refresh
                    // without tokens.
                    refreshTokenResult.onFailure { error ->
                        if (error.isSessionTerminal) {
                            val userId = userIdentity?.userId ?: return@onFailure
                            endSession(userId)
                        }
                    }
                    // Returning null tells the bearer provider there are no new tokens, so the
                    // original 401 response is left in place.
                    val tokenResponse = refreshTokenResult.getOrNull() ?: return@refreshTokens null
                    val userIdentityFromRefresh = with(Refresh) { tokenResponse.toIdentity() }
                    // The refreshed identity is stored before the tokens are returned, so a later
                    // loadTokens reads the same tokens.
                    userRepository.writeUserIdentity(userIdentityFromRefresh)
                    with(Refresh) { tokenResponse.toBearerTokens() }
                }
            }
        }
    }

    internal suspend fun endSession(userID: UUID) {
        // The callback gets the localized expiry message before the identity is deleted.
        onSessionExpired(getString(Res.string.http_client_invalid_or_expired_refresh_token))
        userRepository.deleteUserIdentity(userID)
    }

    init {
        // Ends the session instead of sending the request once the stored access token has expired
        httpClient.plugin(HttpSend).intercept { request ->
            val currentUser = userRepository.getCurrentUser()
            // With no current user or no access token the request is sent normally.
            // isIdTokenExpired is checked against OFFLINE_TOKEN_EXPIRATION.
            val isTokenExpired = currentUser != null &&
                    currentUser.accessToken != null && currentUser.accessToken.isIdTokenExpired(OFFLINE_TOKEN_EXPIRATION)

            if (!isTokenExpired) return@intercept execute(request)

            // The cached bearer tokens are cleared before the identity is deleted, and throwing
            // TokenExpiredError stops the request from being sent at all.
            httpClient.clearBearerTokens()
            endSession(currentUser.userId)
            throw ClientException.TokenExpiredError()
        }

        // Retries without the system proxy when the proxy demands authentication
        httpClient.plugin(HttpSend).intercept { request ->
            val usesSystemProxy = usesSystemProxy(request.url.buildString())

            // The 407 check decides whether the call is repeated without the system proxy.
            retryDirectOnProxyFailure(
                usesSystemProxy,
                { call -> call.response.status == HttpStatusCode.ProxyAuthenticationRequired },
                ::bypassSystemProxy
            ) {
                execute(request)
            }
        }
    }
}
