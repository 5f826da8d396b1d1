/*
 * Wraps the system proxy selector so that, once the proxy misbehaved, connections go direct for a
 * while before the proxy is tried again.
 */
package com.veltanix.manager.features.server_http_client

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

import kotlin.time.Duration

internal class FallbackProxySelector(
    private val system: ProxySelector,
    private val directFor: Duration,
) : ProxySelector() {
    /** Until when (System.currentTimeMillis) connections skip the proxy; 0 when they don't. */
    @Volatile
    private var directUntil = 0L

    private val isBypassing get() = System.currentTimeMillis() < directUntil

    override fun select(uri: URI): List<Proxy> =
        if (isBypassing) listOf(Proxy.NO_PROXY) else system.select(uri)

    override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) =
        system.connectFailed(uri, sa, ioe)

    /** Whether [uri] is routed through a proxy rather than DIRECT. */
    fun usesProxy(uri: URI): Boolean = select(uri).any { it.type() != Proxy.Type.DIRECT }

    /** Goes direct for [directFor]; true when the bypass starts now, false when it already ran. */
    fun bypass(): Boolean {
        val wasBypassing = isBypassing
        directUntil = System.currentTimeMillis() + directFor.inWholeMilliseconds
        return !wasBypassing
    }
}
