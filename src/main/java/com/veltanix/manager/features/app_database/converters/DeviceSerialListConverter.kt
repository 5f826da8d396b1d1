/*
 * Room converter storing a list of DeviceSerialRecord as a JSON array through the shared
 * converterJson.
 */
package com.veltanix.manager.features.app_database.converters

import androidx.room.TypeConverter
import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.DeviceSerialRecord
import kotlinx.serialization.builtins.ListSerializer

class DeviceSerialListConverter {

    @TypeConverter
    fun fromDeviceSerialsString(value: String): List<DeviceSerialRecord> {
        // Malformed or mismatched text is logged and read as an empty list rather than failing the
        // query.
        return try {
            converterJson.decodeFromString(ListSerializer(DeviceSerialRecord.serializer()), value)
        } catch (e: Exception) {
            Logger.error("Failed to decode stored device serials, falling back to an empty list: $e", e)
            emptyList()
        }
    }

    @TypeConverter
    fun fromDeviceSerials(records: List<DeviceSerialRecord>): String {
        return converterJson.encodeToString(ListSerializer(DeviceSerialRecord.serializer()), records)
    }
}
