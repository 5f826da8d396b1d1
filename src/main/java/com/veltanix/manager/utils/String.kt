/*
 * Two string helpers: a strict digits-and-dots version check, and a lookup of a locale's language
 * name written in that language, backed by a fixed map of eleven language codes.
 */
@file:JvmName("StringKt")

package com.veltanix.manager.utils

import java.util.Locale

/**
 * Validates whether the string is a valid version number.
 * @return true if the string is one or more digit groups separated by dots
 */
fun String.isValidVersionNumber(): Boolean {
    // "1.2.10" matches; "1.", ".1", "1..2", "v1" and the empty string do not.
    return this.matches(Regex("^\\d+(\\.\\d+)*$"))
}

/**
 * Gets the name of a language, written in that language.
 * @param locale the locale
 * @return the name of the locale's language, or an empty string if it is unknown
 */
fun getLanguageSelectionTraduction(locale: Locale): String {
    val languageCountries = mapOf(
        "en" to "English",
        "fr" to "Français",
        "de" to "Deutsch",
        "es" to "Español",
        "it" to "Italiano",
        "pt" to "Português",
        "pl" to "Polski",
        "ja" to "日本語",
        "ko" to "한국어",
        "zh" to "中文",
        "ru" to "Русский"
    )

    // Try to find the most specific match first (language_COUNTRY)
    val key = "${locale.language}_${locale.country}"
    // The map holds only bare language codes, so Locale.FRANCE builds "fr_FR", misses, and falls
    // back to "fr", giving "Français"; unlisted languages give "".
    return languageCountries[key] ?: languageCountries[locale.language] ?: ""
}
