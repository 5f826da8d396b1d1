/*
 * The analytics entry point the features call: record an event with its properties, and send
 * every stored event to the server. AnalyticsManagerImpl implements it.
 */
package com.veltanix.manager.features.analytics

interface AnalyticsManager {
    suspend fun logEvent(eventType: String, properties: Map<String, String> = emptyMap())

    suspend fun transferAllEvents()
}
