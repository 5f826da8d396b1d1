/*
 * Lets a request that went through a proxy be sent again directly when the proxy hop itself
 * failed. A send is retried at most once: after a connect-type exception, or after a result the
 * caller marks as a proxy refusal. Each retry first calls bypass so that the next send is routed
 * around the proxy. The extension function decides which exceptions count as proxy failures.
 */
package com.veltanix.manager.features.server_http_client

import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.CancellationException

/**
 * Runs [send] through an active proxy, retrying [bypass]ed and direct when the proxy
 * itself is the problem - [isProxyRefusal] says whether a returned result is the
 * refusal, a thrown [Exception] whether it is a connect failure. With no proxy in
 * play the first attempt stands.
 */
@Suppress("TooGenericExceptionCaught")
internal suspend fun <T> retryDirectOnProxyFailure(
    viaProxy: Boolean,
    isProxyRefusal: (T) -> Boolean,
    bypass: (String) -> Unit,
    send: suspend () -> T,
): T {
    if (!viaProxy) return send()
    val viaProxyResult =
        try {
            send()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!e.isProxyConnectFailure()) throw e
            bypass(e.toString())
            // The direct retry is not wrapped, so its failure reaches the caller as is.
            return send()
        }
    if (!isProxyRefusal(viaProxyResult)) return viaProxyResult
    bypass("proxy authentication required")
    return send()
}

/** True for failures that say something about the proxy hop rather than the server. */
fun Throwable.isProxyConnectFailure(): Boolean =
    generateSequence(this) { it.cause }
        .take(8)
        .any {
            // Checks the throwable itself and up to seven causes. For example, an IOException
            // wrapping a ConnectException matches on its first cause.
            it is ConnectException ||
                it is UnresolvedAddressException ||
                it is UnknownHostException ||
                (it is IOException && it.message?.startsWith("Tunnel failed") == true)
        }
