/*
 * Routes requests as the system proxy selector does, until bypass is called: from then on, for
 * the given time, every request goes direct. A connect failure on a direct route is of no concern
 * to the proxy and is handed on unchanged.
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
    /** Until when requests go direct; 0 when the system selector is in use. */
    @Volatile
    private var directUntilMillis = 0L

    override fun select(uri: URI): List<Proxy> =
        if (System.currentTimeMillis() < directUntilMillis) listOf(Proxy.NO_PROXY) else system.select(uri)

    override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) =
        system.connectFailed(uri, address, e)

    /** Whether [uri] is currently routed through an actual proxy, not DIRECT. */
    fun usesProxy(uri: URI): Boolean = select(uri).any { it.type() != Proxy.Type.DIRECT }

    /** Goes direct for [directFor]; true when this starts a bypass, false while one already runs. */
    @Synchronized
    fun bypass(): Boolean {
        val now = System.currentTimeMillis()
        val started = now >= directUntilMillis
        directUntilMillis = now + directFor.inWholeMilliseconds
        return started
    }
}
