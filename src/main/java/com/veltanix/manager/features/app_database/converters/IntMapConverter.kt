/*
 * Encodes the map as a JSON object, so {"a":1} decodes to a mapped to 1.
 */
package com.veltanix.manager.features.app_database.converters

import androidx.room.TypeConverter
import com.veltanix.logger.Logger
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Storage format for maps of counts keyed by string.
 */
class IntMapConverter {

    @TypeConverter
    fun fromIntMapString(value: String): Map<String, Int> {
        // A non-numeric value such as {"a":"x"} fails decoding, which is logged and turned into an
        // empty map.
        return try {
            converterJson.decodeFromString(MapSerializer(String.serializer(), Int.serializer()), value)
        } catch (e: Exception) {
            Logger.error("Failed to decode stored count map, falling back to an empty one: $e", e)
            emptyMap()
        }
    }

    @TypeConverter
    fun fromIntMap(map: Map<String, Int>): String {
        return converterJson.encodeToString(MapSerializer(String.serializer(), Int.serializer()), map)
    }
}
