/*
 * Recognises failures after which a session cannot be renewed, judged either from the server's
 * reply or from the user identity service's exceptions.
 */
package com.veltanix.manager.features.server_http_client

import com.veltanix.manager.features.user_identity.UserIdentityService

import io.ktor.http.HttpStatusCode

// The server rejects a refresh token it does not accept with a 400
// ServerError whose error message is "INVALID_OR_EXPIRED_REFRESH_TOKEN".
internal fun ClientException.isRefreshTokenRejected(): Boolean =
    this is ClientException.ServerError &&
    httpStatusCode == HttpStatusCode.BadRequest &&
    error?.message == "INVALID_OR_EXPIRED_REFRESH_TOKEN"

/**
 * True only for a missing refresh token, or one the identity service reports as invalid or
 * expired.
 */
internal val Throwable.isSessionTerminal: Boolean
    get() = this is UserIdentityService.UserIdentityServiceException.NoRefreshToken ||
        this is UserIdentityService.UserIdentityServiceException.InvalidOrExpiredRefreshToken
