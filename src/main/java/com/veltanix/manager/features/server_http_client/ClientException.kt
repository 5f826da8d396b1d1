/*
 * Sealed hierarchy of client request failures. ServerError keeps the HTTP status, the parsed error
 * body if any and any raw body. ConnectionError records a ConnectionErrorKind.
 */
package com.veltanix.manager.features.server_http_client

import io.ktor.http.HttpStatusCode

@Suppress("UnnecessaryAbstractClass")
sealed class ClientException : Exception() {
    class TokenExpiredError: ClientException()

    data class ServerError(
        val httpStatusCode: HttpStatusCode,
        val error: ApiResponseError?,
        val unexpectedBody: String? = null,
    ) : ClientException() {
        /**
         * Only parts whose value is non-null are joined; with error null and a body set it reads
         * "status=…, body=…".
         */
        override val message: String
            get() = listOfNotNull(
                "status=$httpStatusCode",
                "error=$error".takeIf { error != null },
                "body=$unexpectedBody".takeIf { unexpectedBody != null },
            ).joinToString(", ")
    }

    class TooManyRequestError : ClientException()

    class UnknownError : ClientException()

    class ConnectionError(
        val kind: ConnectionErrorKind = ConnectionErrorKind.OTHER,
    ) : ClientException() {
        /**
         * The message is the kind's lowercase name, e.g. "kind=timeout".
         */
        override val message: String
            get() = "kind=${kind.analyticsValue}"
    }
}
