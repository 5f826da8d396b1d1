/*
 * Installs process-wide defaults once and keeps the installed proxy selector so that the lookup
 * and bypass functions can reach it. Before installation, or when the JVM has no default selector,
 * the lookup returns false and bypass does nothing.
 */
package com.veltanix.manager.features.server_http_client

import com.veltanix.logger.Logger

import java.net.ProxySelector
import java.net.URI
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** How long to stay off the proxy after it misbehaved before trying it again. */
private val DIRECT_AFTER_PROXY_FAILURE = 10.toDuration(DurationUnit.MINUTES)

private val installed = AtomicBoolean(false)

/**
 * Volatile so threads that check or bypass the proxy see the selector once it is set. Null means
 * none was installed.
 */
@Volatile
private var proxySelector: FallbackProxySelector? = null

/**
 * Process-wide network defaults: the OS certificate store as a trust fallback, and
 * the system proxy wrapped in a [FallbackProxySelector]. Idempotent.
 */
internal fun installNetworkDefaults() {
    // The flag is set before the work starts. A concurrent second caller therefore returns at
    // once, even if installation is not finished.
    if (!installed.compareAndSet(false, true)) return
    installOsTrust()

    ProxySelector.getDefault()?.let {
        FallbackProxySelector(it, DIRECT_AFTER_PROXY_FAILURE).also {
            ProxySelector.setDefault(it)
            proxySelector = it
        }
    }
}

/** Whether the proxy selector routes [url] through an actual proxy, not DIRECT. */
fun usesSystemProxy(url: String): Boolean =
    proxySelector?.let {
        // A failed lookup is logged and treated as direct. A missing selector also yields false
        // through the == true check.
        try {
            // URI.create reports a malformed url as an IllegalArgumentException, like the lookup.
            it.usesProxy(URI.create(url))
        } catch (e: IllegalArgumentException) {
            Logger.warn("No proxy lookup for $url: $e")
            false
        }
    } == true

fun bypassSystemProxy(reason: String) {
    val selector = proxySelector ?: return
    // The warning is logged only when bypass() reports true.
    if (selector.bypass()) {
        Logger.warn("System proxy failed ($reason), connecting direct for $DIRECT_AFTER_PROXY_FAILURE")
    }
}
