/*
 * Validates server certificate chains against a primary trust manager and, only when that one
 * rejects, against a second one loaded on demand. The three server-check overloads follow the same
 * steps, so a chain is judged the same way whether the handshake runs on a bare call, a socket or
 * an engine. They all share the single lazily built fallback. The acceptance callback runs only
 * after the fallback has accepted a chain the primary refused. Client checks and the issuer list
 * use the primary alone.
 */
package com.veltanix.manager.features.server_http_client

import com.veltanix.logger.Logger

import java.net.Socket
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.SSLEngine
import javax.net.ssl.X509ExtendedTrustManager

/**
 * Wraps the trust manager built from the JVM's own certificate list and adds a
 * lazily loaded OS store one as a fallback. Each handshake is validated against the
 * JVM list first; the OS store is consulted only when that rejects. The OS trust
 * manager is never the sole source: a server matching neither list still fails.
 */
internal class FallbackTrustManager(
    private val primary: X509ExtendedTrustManager,
    loadFallback: () -> X509ExtendedTrustManager?,
    private val onFallbackAccepted: () -> Unit,
) : X509ExtendedTrustManager() {
    /**
     * Kotlin's default lazy is synchronized, so the loader runs at most once, on the first primary
     * rejection. A failed load is logged and kept as null, so later rejections never retry it.
     */
    private val fallback by lazy {
        runCatching(loadFallback)
            .onFailure { Logger.warn("OS certificate store unreadable, only the JVM list is trusted: $it") }
            .getOrNull()
    }

    override fun checkServerTrusted(
        chain: Array<out X509Certificate>,
        authType: String,
    ) {
        try {
            primary.checkServerTrusted(chain, authType)
        } catch (rejection: CertificateException) {
            // With no usable fallback, the primary's exception is rethrown unchanged.
            val fallbackManager = fallback ?: throw rejection
            try {
                fallbackManager.checkServerTrusted(chain, authType)
            } catch (fallbackRejection: CertificateException) {
                // The caller always sees the primary's rejection, with the fallback's reason
                // attached as suppressed so both causes show in the stack trace.
                rejection.addSuppressed(fallbackRejection)
                throw rejection
            }
            // Reached only when the fallback accepted, so the callback never fires for chains the
            // primary already trusted.
            onFallbackAccepted()
        }
    }

    override fun checkServerTrusted(
        chain: Array<out X509Certificate>,
        authType: String,
        socket: Socket?,
    ) {
        try {
            // The socket is passed to both managers so each can apply its per-connection checks to
            // the same handshake.
            primary.checkServerTrusted(chain, authType, socket)
        } catch (rejection: CertificateException) {
            val fallbackManager = fallback ?: throw rejection
            try {
                fallbackManager.checkServerTrusted(chain, authType, socket)
            } catch (fallbackRejection: CertificateException) {
                rejection.addSuppressed(fallbackRejection)
                throw rejection
            }
            onFallbackAccepted()
        }
    }

    override fun checkServerTrusted(
        chain: Array<out X509Certificate>,
        authType: String,
        engine: SSLEngine?,
    ) {
        try {
            primary.checkServerTrusted(chain, authType, engine)
        } catch (rejection: CertificateException) {
            val fallbackManager = fallback ?: throw rejection
            try {
                fallbackManager.checkServerTrusted(chain, authType, engine)
            } catch (fallbackRejection: CertificateException) {
                rejection.addSuppressed(fallbackRejection)
                throw rejection
            }
            onFallbackAccepted()
        }
    }

    /**
     * Client chains are never tried against the fallback.
     */
    override fun checkClientTrusted(
        chain: Array<out X509Certificate>,
        authType: String,
    ) {
        primary.checkClientTrusted(chain, authType)
    }

    override fun checkClientTrusted(
        chain: Array<out X509Certificate>,
        authType: String,
        socket: Socket?,
    ) {
        primary.checkClientTrusted(chain, authType, socket)
    }

    override fun checkClientTrusted(
        chain: Array<out X509Certificate>,
        authType: String,
        engine: SSLEngine?,
    ) {
        primary.checkClientTrusted(chain, authType, engine)
    }

    /**
     * Advertised issuers come from the primary only, even though the fallback may accept other
     * roots.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> = primary.acceptedIssuers
}
