/*
 * Records analytics events: logEvent stores one event with its properties, transferAllEvents
 * uploads what is stored.
 */
package com.veltanix.manager.features.analytics

interface AnalyticsManager {
    suspend fun logEvent(eventType: String, properties: Map<String, String> = emptyMap())

    suspend fun transferAllEvents()
}
