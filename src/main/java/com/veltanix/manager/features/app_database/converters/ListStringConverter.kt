/*
 * Room converter storing a list of strings as a JSON array such as ["a","b"] with the default
 * Json.
 */
package com.veltanix.manager.features.app_database.converters

import androidx.room.TypeConverter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class ListStringConverter {

    @TypeConverter
    fun fromListString(list: List<String>): String {
        return Json.encodeToString(ListSerializer(String.serializer()), list)
    }

    @TypeConverter
    fun toListString(string: String): List<String> {
        // No fallback here: malformed text throws, unlike the other converters.
        return Json.decodeFromString(ListSerializer(String.serializer()), string)
    }
}
