/*
 * Turns firmware release notes, whether plain text or JSON, into a bulleted changelog. A JSON
 * object is read as language-keyed notes and one value is picked for the locale, while other JSON
 * is flattened into text entries. Each line then loses its old bullet and gets a uniform one.
 */
package com.veltanix.manager.ui_components.updates

import com.veltanix.logger.Logger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

// Turns the raw release notes into one bulleted line per entry, or the fallback when nothing is left.
internal fun formatFirmwareChangelog(rawNotes: String, languageTag: String, fallback: String): String {
    val trimmed = rawNotes.trim()
    if (trimmed.isEmpty()) return fallback
    return trimmed.parseNoteEntries(languageTag)
        ?.flatMap { entry -> entry.lines() }
        ?.map { line -> line.trim().replace(BULLET_PREFIX, "").trim() }
        ?.filter { it.isNotEmpty() }
        ?.joinToString("\n") { "• $it" }
        ?.ifEmpty { null }
        ?: fallback
}

/**
 * Returns null when the notes look like JSON but cannot be parsed, or hold no entry to pick, so the
 * caller can fall back to the bundled stub rather than surface raw "{...}" JSON.
 */
private fun String.parseNoteEntries(languageTag: String): List<String>? {
    val element = runCatching { Json.parseToJsonElement(this) }.getOrNull()
    if (element == null) {
        return if (looksLikeJson()) {
            Logger.warn("Firmware changelog notes are not readable JSON, falling back to the default stub")
            null
        } else {
            // Text that fails to parse and does not start with a brace or bracket is kept whole as
            // a single entry.
            listOf(this)
        }
    }
    return when (element) {
        is JsonObject -> element.pickLanguage(languageTag)?.toNoteEntries()
        else -> element.toNoteEntries()
    }
}

private fun String.looksLikeJson(): Boolean = startsWith("{") || startsWith("[")

private fun JsonObject.pickLanguage(languageTag: String): JsonElement? {
    val exactTag = languageTag.normalizedTag()
    val requestedLanguage = exactTag.substringBefore(LANGUAGE_TAG_DELIMITER)

    // Lookups go from most to least specific. With tag "de_AT", a key "de-AT" wins, then "de",
    // then any "de-…" key, then any English key, then the first value. An empty object yields
    // null.
    return valueForKey { key -> key == exactTag }
        ?: valueForKey { key -> key == requestedLanguage }
        ?: valueForKey { key -> key.substringBefore(LANGUAGE_TAG_DELIMITER) == requestedLanguage }
        ?: valueForKey { key ->
            key.substringBefore(LANGUAGE_TAG_DELIMITER) == DEFAULT_LANGUAGE_TAG
        }
        ?: values.firstOrNull()
}

private fun JsonObject.valueForKey(matches: (String) -> Boolean): JsonElement? =
    entries.firstOrNull { (key, _) -> matches(key.normalizedTag()) }?.value

private fun String.normalizedTag(): String =
    lowercase().replace('_', LANGUAGE_TAG_DELIMITER)

private fun JsonElement.toNoteEntries(): List<String> =
    when (this) {
        is JsonArray -> flatMap { it.toNoteEntries() }
        is JsonObject -> values.flatMap { it.toNoteEntries() }
        is JsonPrimitive -> listOfNotNull(contentOrNull)
    }

/**
 * Only a bullet dot, or a dash or asterisk followed by whitespace, is stripped, so a line like "-5
 * dB" keeps its dash.
 */
private val BULLET_PREFIX = Regex("^(?:•\\s*|[-*]\\s+)")

private const val LANGUAGE_TAG_DELIMITER = '-'
private const val DEFAULT_LANGUAGE_TAG = "en"
