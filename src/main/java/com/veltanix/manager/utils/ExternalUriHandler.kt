/*
 * Passes the latest external URI to one installed listener and recognizes this app's own deep
 * links by their scheme prefix.
 */
package com.veltanix.manager.utils

/**
 * Holds a URI handed over from outside until a listener is installed.
 *
 * [onNewUri] caches the latest URI, and [setListener] delivers it once a listener
 * is installed.
 */
object ExternalUriHandler {
    private var cached: String? = null
    private var listener: ((String) -> Unit)? = null

    fun setListener(value: ((String) -> Unit)?) {
        listener = value
        if (value != null) {
            cached?.let(value)
            cached = null
        }
    }

    fun onNewUri(uri: String) {
        // An undelivered URI is overwritten by the next one, so only the most recent waits for a
        // listener.
        cached = uri
        listener?.also {
            it.invoke(uri)
            cached = null
        }
    }
}

val DEEP_LINK_APP_NAME = "phase-manager"
val DEEP_LINK_URL_SCHEME = "$DEEP_LINK_APP_NAME://"

/**
 * Whether [uri] starts with this app's [DEEP_LINK_URL_SCHEME], ignoring case.
 */
fun isOwnLink(uri: String): Boolean = uri.startsWith(DEEP_LINK_URL_SCHEME, ignoreCase = true)
