/*
 * Holds one analytics event as a flat record: its name, emission time, identity and session
 * fields, app and device descriptors, and string properties. The companion builds one from a name,
 * its properties and an enrichment snapshot.
 */
package com.veltanix.manager.features.analytics

data class EventEntity(
    val id: Long = 0,
    val eventType: String,
    val emittedAt: Long,
    val installationId: String,
    val userId: String?,
    val publicId: String?,
    val deviceSerials: List<DeviceSerialRecord>,
    val sessionIdEmit: String,
    val appName: String,
    val appVersionEmit: String,
    val osType: String?,
    val archType: String?,
    val model: String?,
    val brand: String?,
    val osVersion: String?,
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
