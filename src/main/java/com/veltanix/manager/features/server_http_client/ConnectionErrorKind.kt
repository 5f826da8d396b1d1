/*
 * Connection failure categories; analyticsValue lowercases the name, so TLS gives "tls".
 */
package com.veltanix.manager.features.server_http_client

enum class ConnectionErrorKind {
    TLS,
    DNS,
    TIMEOUT,
    REFUSED,
    OTHER;

    val analyticsValue: String get() = name.lowercase()
}
