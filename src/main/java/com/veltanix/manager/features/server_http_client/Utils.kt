/*
 * Wraps Ktor HTTP calls into `Result` values and turns every failure into a `ClientException`.
 * `handleFetch` runs a statement: a 2xx status goes to the caller's transform, 429 becomes
 * `TooManyRequestError`, and any other status goes through `toServerError` and `serverErrorOf`.
 * Thrown failures pass through `toClientException`, which uses `connectionErrorKind` to read the
 * cause chain. `mapErrors` lets callers such as `refreshTokens` swap client errors for domain
 * exceptions, and `toHttpErrorStringResource` picks the user-facing message for a failure.
 */
package com.veltanix.manager.features.server_http_client

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_crash_handler.scrubPersonalData
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.http_client_error_fallback
import com.veltanix.phase_manager.resources.http_client_invalid_or_expired_refresh_token
import com.veltanix.phase_manager.resources.http_client_no_internet_connection
import com.veltanix.phase_manager.resources.http_client_secure_connection_blocked
import com.veltanix.phase_manager.resources.http_client_too_many_request

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.auth.authProviders
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.auth.providers.RefreshTokensParams
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.http.HttpTimeoutException
import java.nio.channels.UnresolvedAddressException
import java.security.cert.CertificateException
import java.util.concurrent.CancellationException

import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

import kotlinx.serialization.decodeFromString

import org.jetbrains.compose.resources.StringResource

/**
 * `singleOrNull` yields null when no bearer provider is installed or when several are, so the
 * token is cleared only when exactly one exists.
 */
fun HttpClient.clearBearerTokens() {
    authProviders
        .filterIsInstance<BearerAuthProvider>().singleOrNull()?.clearToken()
}

internal suspend fun HttpClient.refreshTokens(
    authContext: RefreshTokensParams,
    refreshToken: String?
): Result<Refresh.ResponseBody> {
    // A missing refresh token fails at once with `NoRefreshToken`, and no request is sent.
    val refreshTokenValue = refreshToken ?: return Result.failure(
        UserIdentityService.UserIdentityServiceException.NoRefreshToken(),
    )

    return HttpStatement(
        HttpRequestBuilder().apply {
            method = HttpMethod.Post
            url("identity/refresh")
            // This marks the call as the Ktor Auth plugin's refresh request, so the plugin does
            // not try to authorise or refresh this request itself.
            with(authContext) { markAsRefreshTokenRequest() }
            setBody(
                Refresh.RequestBody(
                    grantType = "refresh_token",
                    refreshToken = refreshTokenValue,
                    appVersionId = "phaseManager:1.0.0",
                )
            )
        },
        this
    ).handleFetch<Refresh.ResponseBody> { response ->
        response.body()
    }.mapErrors {
        // Only client errors reach this lambda, and only those flagged `isRefreshTokenRejected`
        // become `InvalidOrExpiredRefreshToken`. Failures that are not a `ClientException` pass
        // through `mapErrors` unchanged.
        if (it.isRefreshTokenRejected())
            UserIdentityService.UserIdentityServiceException.InvalidOrExpiredRefreshToken()
        else it
    }.onFailure { error ->
        // Failures that do not end the session are only logged.
        if (!error.isSessionTerminal) Logger.warn("Token refresh failed, session left intact: $error")
    }
}

/**
 * `UnresolvedAddressException` is listed on its own because it is not an `IOException`. Any other
 * foreign throwable becomes `UnknownError`, and the original cause is not kept.
 */
fun Throwable.toClientException() = when (this) {
    is ClientException -> this
    is UnresolvedAddressException, is IOException -> ClientException.ConnectionError(connectionErrorKind())
    else -> ClientException.UnknownError()
}

/**
 * Classifies a failure by walking the cause chain, since transport failures arrive wrapped in
 * Ktor/platform exceptions with the recognizable type a few levels deep.
 */
internal fun Throwable.connectionErrorKind(): ConnectionErrorKind {
    // The walk stops after eight links, which also bounds a cause chain that loops. In a ten-deep
    // chain, the last two causes are never examined.
    val chain = generateSequence(this) { it.cause }.take(8).toList()
    // The order of the branches sets the priority. A `SocketTimeoutException` caused by a
    // `ConnectException` is reported as `TIMEOUT`, and a TLS failure anywhere in the chain wins
    // over all the other kinds.
    return when {
        chain.any { it is SSLHandshakeException || it is SSLPeerUnverifiedException || it is CertificateException } ->
            ConnectionErrorKind.TLS

        chain.any { it is UnresolvedAddressException || it is UnknownHostException } ->
            ConnectionErrorKind.DNS

        chain.any { it is HttpRequestTimeoutException || it is ConnectTimeoutException || it is SocketTimeoutException || it is HttpTimeoutException } ->
            ConnectionErrorKind.TIMEOUT

        chain.any { it is ConnectException } -> ConnectionErrorKind.REFUSED
        else -> ConnectionErrorKind.OTHER
    }
}

// Thrown connection errors are logged as warnings, any other thrown failure as an error.
suspend fun <T> HttpStatement.handleFetch(
    transform: suspend (response: HttpResponse) -> T
): Result<T> where T : Any? = try {
    // The response is handled inside the `execute` block, so `transform` reads the body before
    // Ktor releases the response.
    execute { response ->
        when (response.status.value) {
            in 200..299 -> Result.success(transform(response))
            // A 429 status is mapped without reading the body.
            429 -> Result.failure(ClientException.TooManyRequestError())
            else -> Result.failure(response.toServerError())
        }
    }
} catch (cancellation: CancellationException) {
    // Cancellation is rethrown so that a cancelled coroutine is not turned into a failed `Result`.
    throw cancellation
} catch (fail: Throwable) {
    // Exceptions thrown by `transform` land here too. A body-decoding failure that is not an
    // `IOException` becomes `UnknownError` and is logged as an error.
    val error = fail.toClientException()
    if (error is ClientException.ConnectionError)
        Logger.warn("Network error during fetch: $fail") else
        Logger.error("Fetch failed: $fail", fail)
    Result.failure(error)
}

/**
 * Reads the server's error body and builds the matching error, attaching the snippet to its warning
 * when the body carries no API error so the log shows the "why".
 */
private suspend fun HttpResponse.toServerError(): ClientException.ServerError {
    // If the body can't be read, the empty fallback still yields a `ServerError` with the status.
    // An empty body gives a null snippet, so no warning is logged.
    val body = try {
        bodyAsText()
    } catch (e: IOException) {
        Logger.warn("Could not read the body of a $status response: $e")
        ""
    }
    val error = serverErrorOf(status, contentType(), body)
    // `unexpectedBody` is non-null only when no API error was decoded and the scrubbed body was
    // not blank.
    if (error.unexpectedBody != null) {
        Logger.warn(
            "${request.method.value} ${request.url.host}${request.url.encodedPath} answered $status " +
                    "without an API error (${contentType() ?: "no content type"}): ${error.unexpectedBody}",
        )
    }
    return error
}

/**
 * Builds a [ClientException.ServerError] that always carries the status, attaching either the
 * server's own error message (JSON) or a scrubbed body snippet (anything else, such as an HTML page a
 * proxy returns), so every server failure stays traceable without hand-parsing problem bodies.
 */
@Suppress("CyclomaticComplexMethod")
internal fun serverErrorOf(
    status: HttpStatusCode,
    contentType: ContentType?,
    body: String,
): ClientException.ServerError {
    // The body is decoded only under an application/json content type. A parse failure, or an
    // object with neither `status` nor `message`, counts as no API error. For example, a JSON body
    // of `{}` falls back to the snippet "{}".
    val apiError = contentType
        ?.takeIf { it.match(ContentType.Application.Json) }
        ?.let {
            runCatching { apiJson.decodeFromString<ApiResponseError>(body) }.getOrNull()
        }?.takeIf { it.status != null || it.message != null }
    return if (apiError != null) ClientException.ServerError(httpStatusCode = status, error = apiError)
    else ClientException.ServerError(httpStatusCode = status, error = null, unexpectedBody = body.toBodySnippet())
}

/** Collapses whitespace and scrubs/caps a raw error body so it is safe and bounded for a log line. */
private fun String.toBodySnippet(): String? = WHITESPACE_RUN.replace(this, " ").trim().scrubPersonalData()
    .takeIf { it.isNotEmpty() }
    ?.let { if (it.length > MAX_ERROR_BODY_SNIPPET) it.take(MAX_ERROR_BODY_SNIPPET) + "..." else it }

/**
 * Runs of whitespace, newlines included, collapse to one space, so a multi-line HTML page fits on
 * a single log line.
 */
private val WHITESPACE_RUN = Regex("\\s+")

/**
 * This limit applies after scrubbing: a 500-character body is logged as its first 300 characters
 * plus "...".
 */
private const val MAX_ERROR_BODY_SNIPPET = 300

/**
 * The empty transform returns `Unit`, so callers learn only success or the mapped failure, and the
 * body is never read.
 */
suspend inline fun HttpStatement.fetch() = handleFetch {}

/** Maps the HTTP client error types to UI exceptions while leaving other failures untouched. */
fun <T : Any?> Result<T>.mapErrors(
    transform: (ClientException) -> Exception,
): Result<T> {
    // A success result is returned as the same instance.
    val error = exceptionOrNull() ?: return this
    // A non-client failure is wrapped again with the same throwable, so only `ClientException`s
    // reach `transform`.
    if (error is ClientException) return Result.failure(transform(error))
    return Result.failure(error)
}

/**
 * Only TLS connection failures get their own message, and all other connection kinds share the
 * no-internet text. `ServerError`, `UnknownError` and any foreign throwable fall back to the
 * generic message.
 */
internal fun Throwable.toHttpErrorStringResource(): StringResource = when (this) {
    is ClientException.TooManyRequestError -> Res.string.http_client_too_many_request
    is ClientException.TokenExpiredError -> Res.string.http_client_invalid_or_expired_refresh_token
    is ClientException.ConnectionError ->
        if (kind == ConnectionErrorKind.TLS) Res.string.http_client_secure_connection_blocked
        else Res.string.http_client_no_internet_connection

    else -> Res.string.http_client_error_fallback
}
