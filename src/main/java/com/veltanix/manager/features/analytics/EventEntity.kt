/*
 * Holds one analytics event as a flat record: its name, emission time, identity and session
 * fields, app and device descriptors, and string properties. The companion builds one from a name,
 * its properties and an enrichment snapshot.
 */
package com.veltanix.manager.features.analytics

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "event")
data class EventEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "event_id")
    val id: Long = 0,
    @ColumnInfo(name = "event_type")
    val eventType: String,
    @ColumnInfo(name = "emitted_at")
    val emittedAt: Long,
    @ColumnInfo(name = "installation_id")
    val installationId: String,
    @ColumnInfo(name = "user_id")
    val userId: String?,
    @ColumnInfo(name = "public_id")
    val publicId: String?,
    @ColumnInfo(name = "device_serials")
    val deviceSerials: List<DeviceSerialRecord>,
    @ColumnInfo(name = "session_id_emit")
    val sessionIdEmit: String,
    @ColumnInfo(name = "app_name")
    val appName: String,
    @ColumnInfo(name = "app_version_emit")
    val appVersionEmit: String,
    @ColumnInfo(name = "os_type")
    val osType: String?,
    @ColumnInfo(name = "arch_type")
    val archType: String?,
    val model: String?,
    val brand: String?,
    @ColumnInfo(name = "os_version")
    val osVersion: String?,
    @ColumnInfo(name = "event_properties")
    val eventProperties: Map<String, String>,
) {
    companion object {
        /**
         * Stamps emittedAt with System.currentTimeMillis at call time. Installation, session, app
         * and device fields come from enrichment.appContext, while userId, publicId and
         * deviceSerials come from enrichment itself. Properties are stored as passed.
         */
        fun create(
            eventType: String,
            properties: Map<String, String>,
            enrichment: AnalyticsManagerImpl.EventCreateEnrichment
        ): EventEntity {
            return EventEntity(
                eventType = eventType,
                emittedAt = System.currentTimeMillis(),
                installationId = enrichment.appContext.installationId,
                userId = enrichment.userId,
                publicId = enrichment.publicId,
                deviceSerials = enrichment.deviceSerials,
                sessionIdEmit = enrichment.appContext.sessionId,
                appName = enrichment.appContext.appName,
                appVersionEmit = enrichment.appContext.appVersion,
                osType = enrichment.appContext.osType,
                archType = enrichment.appContext.archType,
                model = enrichment.appContext.model,
                brand = enrichment.appContext.brand,
                osVersion = enrichment.appContext.osVersion,
                eventProperties = properties,
            )
        }
    }
}
