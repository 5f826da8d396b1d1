/*
 * Reads the legacy refresh token out of a settings JSON string and sorts import failures into
 * LegacySessionImport outcomes. The token is the string under refresh_token inside the
 * user-account-data object. Failures are matched first by exception type and then by HTTP status,
 * and anything unrecognised ends as a retryable FAILED.
 */
package com.veltanix.manager.features.legacy_app

import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.features.user_identity.UserIdentityService
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * The refresh-token value backing a legacy session, or null when the settings blob holds
 * no usable one.
 *
 * Malformed JSON and missing keys both collapse to null.
 */
internal fun legacyRefreshToken(settingsJson: String): String? = try {
    (Json.parseToJsonElement(settingsJson).jsonObject["user-account-data"] as? JsonObject)
        ?.stringOrNull("refresh_token")
        ?.takeIf { it.isNotBlank() }
} catch (_: Throwable) {
    // Any failure yields null instead of propagating, including a root that parses but is not a
    // JSON object, such as [], where jsonObject throws.
    null
}

/** The string content of [name], or null when it is absent or not a JSON string. */
private fun JsonObject.stringOrNull(name: String): String? =
    (this[name] as? JsonPrimitive)?.takeIf { it.isString }?.content

/**
 * Classifies a legacy import failure for telemetry.
 *
 * A `ServerError` counts as a rejection only for 4xx statuses that cannot plausibly clear on a
 * retry; the statuses in [TRANSIENT_CLIENT_ERRORS], `Unauthorized` among them, stay failures.
 */
fun Throwable.toLegacySessionImport(): LegacySessionImport = when {
    this is UserIdentityService.UserIdentityServiceException.UnverifiedEmail ->
        LegacySessionImport.UNVERIFIED_EMAIL

    this is UserIdentityService.UserIdentityServiceException.InvalidOrExpiredRefreshToken ||
        this is UserIdentityService.UserIdentityServiceException.UserDisabled ->
        LegacySessionImport.REJECTED

    // httpStatusCode is read through the smart cast to ServerError. For example, 403 gives
    // REJECTED, while 401, 429 or 500 give FAILED.
    this is ClientException.ServerError &&
        httpStatusCode.isLastingRefusal() ->
        LegacySessionImport.REJECTED

    else -> LegacySessionImport.FAILED
}

private fun HttpStatusCode.isLastingRefusal() = value in 400..499 && this !in TRANSIENT_CLIENT_ERRORS

/**
 * These client statuses may succeed on a later attempt, so isLastingRefusal keeps them out of
 * REJECTED.
 */
private val TRANSIENT_CLIENT_ERRORS = setOf(
    HttpStatusCode.Unauthorized,
    HttpStatusCode.ProxyAuthenticationRequired,
    HttpStatusCode.RequestTimeout,
    HttpStatusCode.TooManyRequests,
)
