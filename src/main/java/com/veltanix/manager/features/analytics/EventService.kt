/*
 * Sends a batch of stored events along with enrichment data and reports success or failure as a
 * Result.
 */
package com.veltanix.manager.features.analytics

interface EventService {
    suspend fun transferEvents(
        events: List<EventEntity>,
        enrichmentData: AnalyticsManagerImpl.EventCreateEnrichment,
    ): Result<Unit>
}
