/*
 * Uploads stored analytics events by wrapping them in a serializable request body and posting it
 * to the "event" path. Each stored event becomes a DTO that merges values captured when the event
 * was emitted with the session and app version current at upload time. This lets the server tell
 * emit-time context from transfer-time context. The success or failure of the call comes back as a
 * Result from fetch.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.server_http_client.fetch
import io.ktor.client.HttpClient
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class EventServiceImpl(private val httpClient: HttpClient) : EventService {
    override suspend fun transferEvents(
        events: List<EventEntity>,
        enrichmentData: AnalyticsManagerImpl.EventCreateEnrichment
    ): Result<Unit> {
        // preparePost only builds the request here; nothing is sent until fetch runs on the
        // prepared statement.
        val statement = httpClient.preparePost("event") {
            // The conversion runs inside the builder block, and each DTO reads the clock on its
            // own, so uploadedAt can differ by a few milliseconds between events in one batch.
            val eventDTOs = events.map { EventDTO(it, enrichmentData) }
            setBody(RequestBody(eventDTOs))
        }
        return statement.fetch()
    }

    /**
     * Serializes as a JSON object with a single "events" array. The private properties are still
     * written, because kotlinx.serialization encodes constructor properties whatever their
     * visibility.
     */
    @Serializable
    data class RequestBody(
        private val events: List<EventDTO>
    )

    @Serializable
    data class EventDTO(
        private val id: Long,
        @SerialName("event_type") private val eventType: String,
        @SerialName("emitted_at") private val emittedAt: Long,
        @SerialName("uploaded_at") private val uploadedAt: Long,
        @SerialName("installation_id") private val installationId: String,
        @SerialName("user_id") private val userId: String?,
        @SerialName("public_id") private val publicId: String?,
        @SerialName("serial_number") private val serialNumber: String?,
        @SerialName("session_id_emit") private val sessionIdEmit: String,
        @SerialName("session_id_trans") private val sessionIdTrans: String,
        @SerialName("app_name") private val appName: String,
        @SerialName("app_version_emit") private val appVersionEmit: String,
        @SerialName("app_version_trans") private val appVersionTrans: String,
        @SerialName("os_type") private val osType: String?,
        @SerialName("arch_type") private val archType: String?,
        private val model: String?,
        private val brand: String?,
        @SerialName("os_version") private val osVersion: String?,
        @SerialName("event_properties") private val eventProperties: Map<String, String?>
    ) {
        /**
         * serialNumber is the serial of the first device marked as selected. It is null when the
         * event has no devices or none is selected. Session id and app version are taken twice:
         * the emit values from the event, and the trans values from the enrichment data.
         */
        constructor(event: EventEntity, enrichmentData: AnalyticsManagerImpl.EventCreateEnrichment) : this(
            id = event.id,
            eventType = event.eventType,
            emittedAt = event.emittedAt,
            uploadedAt = System.currentTimeMillis(),
            installationId = event.installationId,
            userId = event.userId,
            publicId = event.publicId,
            serialNumber = event.deviceSerials.firstOrNull { it.isSelected }?.serial,
            sessionIdEmit =  event.sessionIdEmit,
            sessionIdTrans = enrichmentData.appContext.sessionId,
            appName = event.appName,
            appVersionEmit = event.appVersionEmit,
            appVersionTrans = enrichmentData.appContext.appVersion,
            osType = event.osType,
            archType = event.archType,
            model = event.model,
            brand = event.brand,
            osVersion = event.osVersion,
            eventProperties = event.eventProperties
        )
    }
}
