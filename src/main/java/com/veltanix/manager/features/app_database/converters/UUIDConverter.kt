/*
 * Stores UUIDs as their canonical strings; fromString throws IllegalArgumentException on malformed
 * text.
 */
package com.veltanix.manager.features.app_database.converters

import androidx.room.TypeConverter
import java.util.UUID

class UUIDConverter {
    @TypeConverter
    fun fromString(value: String): UUID {
        return UUID.fromString(value)
    }

    @TypeConverter
    fun fromUUID(uuid: UUID): String {
        return uuid.toString()
    }
}
