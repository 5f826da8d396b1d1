/*
 * Helpers for giving series entries unique ids. claim reserves an id in a set of ids already
 * taken, and seriesId and withSeriesId read and replace the "id" key of an entry's JSON object.
 */
package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Claims [id] in this set; a collision appends [suffix] and then an increasing counter so
 * the claimed id is never one already in the set. */
internal fun MutableSet<String>.claim(id: String, suffix: String): String {
    var candidate = if (id in this) "$id-$suffix" else id
    var n = 2
    // For example, with "a" and "a-copy" already taken, claim("a", "copy") tries "a-copy" and then
    // claims "a-copy-2".
    while (candidate in this) candidate = "$id-$suffix-${n++}"
    add(candidate)
    return candidate
}

/** The string `id` of a series entry, or null when the entry has none. */
internal fun JsonElement.seriesId(): String? =
    (this as? JsonObject)?.get("id")?.jsonPrimitive?.contentOrNull

internal fun JsonElement.withSeriesId(id: String): JsonElement =
    if (this is JsonObject) JsonObject(this + ("id" to JsonPrimitive(id))) else this
