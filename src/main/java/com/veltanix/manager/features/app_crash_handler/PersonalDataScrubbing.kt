/*
 * String helpers that strip personal data, and an extension that applies them to an event's
 * message, exception values and string extras, and clears the user email. The home directory and
 * user name are read once from system properties. Emails become a short stable hash, so the same
 * address still matches across events.
 */
@file:JvmName("SentryBootstrapKt")

package com.veltanix.manager.features.app_crash_handler

import io.sentry.SentryEvent
import java.security.MessageDigest

// Personal data (home directory, user name, email addresses) is scrubbed from events before
// they are sent.
private val homeDir: String? = System.getProperty("user.home")?.takeIf { it.isNotBlank() }
/**
 * Shorter names are skipped; a two-letter name would otherwise rewrite every matching substring.
 */
private val userName: String? = System.getProperty("user.name")?.takeIf { it.length >= 3 }
private val emailAddress = Regex("""[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}""")

/** Replaces the home directory with `~` and the user name with `<user>`. */
fun String.scrubUserPaths(): String {
    var result = this
    // The home directory goes first, so /home/dev/x with user dev becomes ~/x, not /home/<user>/x.
    homeDir?.let { result = result.replace(it, "~") }
    userName?.let { result = result.replace(it, "<user>") }
    return result
}

/** First 16 hex characters of the SHA-256 of the trimmed, lower-cased email. */
fun emailHash(email: String): String {
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(email.trim().lowercase().toByteArray(Charsets.UTF_8))
    // Each byte gives two hex digits, so 16 characters cover the first 8 digest bytes.
    return digest.joinToString("") { "%02x".format(it) }.take(16)
}

/** Replaces email addresses with `<email:HASH>`. */
fun String.redactEmails(): String = emailAddress.replace(this) { match -> "<email:${emailHash(match.value)}>" }
/**
 * Emails are redacted before path scrubbing so a user name inside an address cannot break the
 * match.
 */
fun String.scrubPersonalData(): String = redactEmails().scrubUserPaths()

fun SentryEvent.scrub() {
    // Message: scrub both the formatted and the raw text.
    message?.let {
        it.formatted = it.formatted?.scrubPersonalData()
        it.message = it.message?.scrubPersonalData()
    }

    // Exception values and string extras may carry personal data too.
    exceptions?.forEach { it.value = it.value?.scrubPersonalData() }
    extras?.toList()?.forEach { (key, value) ->
        if (value is String) setExtra(key, value.scrubPersonalData())
    }
    user?.email = null
}

// Release name in the form "phase-manager@<version>".
fun sentryRelease(version: String): String = "phase-manager@${version}"
