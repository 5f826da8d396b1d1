/*
 * Reads this app's own links into ExternalIntents: <scheme>sign-up, <scheme>forgot-password and
 * <scheme>sign-in, the latter with an optional email query parameter. isMoot tells an intent that
 * can no longer apply: a sign-in link once a user is signed in.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.utils.DEEP_LINK_URL_SCHEME
import java.net.URLDecoder

/** The intent of an own link, or null when its path is not one this app opens. */
fun classifyUri(uri: String): ExternalIntent? {
    val path = uri.drop(DEEP_LINK_URL_SCHEME.length).substringBefore('?').trim('/').lowercase()
    val query = uri.substringAfter('?', "").split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
    return when (path) {
        "sign-up" -> ExternalIntent.OpenSignUp
        "forgot-password" -> ExternalIntent.OpenForgotPassword
        "sign-in" -> ExternalIntent.OpenSignIn(query["email"]?.takeIf { it.isNotEmpty() }?.let { URLDecoder.decode(it, Charsets.UTF_8) })
        else -> null
    }
}

fun isMoot(intent: ExternalIntent?, isSignedIn: Boolean): Boolean =
    intent is ExternalIntent.OpenSignIn && isSignedIn
