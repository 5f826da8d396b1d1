/*
 * Holds app-wide settings: backend endpoint choice, the supported locales, the offline token
 * lifetime and a string truncation helper.
 */
package com.veltanix.manager

import java.util.Locale
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The environment is fixed as "prod", which matches neither dev value, so the production endpoint
 * is always chosen, unless the system property phase.api.baseUrl (or the environment variable
 * PHASE_API_BASE_URL) names another one, e.g. the backend stand-in on loopback.
 */
val URL_BASE_ENDPOINT =
    System.getProperty("phase.api.baseUrl") ?: System.getenv("PHASE_API_BASE_URL") ?: if (usesDevBackend("prod")) {
        "https://dev.api.service.example"
    } else {
        "https://api.service.example"
    }

/**
 * The match is exact and case-sensitive, so "Dev" returns false.
 */
fun usesDevBackend(environment: String): Boolean = environment == "dev" || environment == "alpha"

val LANGUAGES: PersistentList<Locale> =
    persistentListOf(
        Locale.ENGLISH,
        Locale.FRENCH,
        Locale.forLanguageTag("es"),
        Locale.forLanguageTag("de"),
        Locale.forLanguageTag("it"),
        Locale.forLanguageTag("pt"),
        Locale.forLanguageTag("pl"),
        Locale.forLanguageTag("ja"),
        Locale.forLanguageTag("ko"),
        Locale.forLanguageTag("zh")
    )

val OFFLINE_TOKEN_EXPIRATION = (90).toDuration(DurationUnit.DAYS)

/**
 * A null maximum leaves the string whole, and a negative one is clamped to zero, giving an empty
 * string; "hello" with 3 gives "hel".
 */
internal fun String.takeMax(maxLength: Int?): String = maxLength?.let { take(it.coerceAtLeast(0)) } ?: this
