/*
 * Room converter for string-keyed maps whose values may be null, stored as a JSON object through
 * converterJson.
 */
package com.veltanix.manager.features.app_database.converters

import androidx.room.TypeConverter
import com.veltanix.logger.Logger
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * TODO: it only accepts string map values
 */
class MapConverter {

    @TypeConverter
    fun fromString(value: String): Map<String, String?> {
        // Null values round-trip as JSON null, as in {"k":null}. Unreadable text is logged and
        // becomes an empty map.
        return try {
            converterJson.decodeFromString(
                MapSerializer(String.serializer(), String.serializer().nullable),
                value,
            )
        } catch (e: Exception) {
            Logger.error("Failed to decode stored map, falling back to an empty one: $e", e)
            emptyMap()
        }
    }

    @TypeConverter
    fun fromMap(map: Map<String, String?>): String {
        return converterJson.encodeToString(
            MapSerializer(String.serializer(), String.serializer().nullable),
            map,
        )
    }
}
