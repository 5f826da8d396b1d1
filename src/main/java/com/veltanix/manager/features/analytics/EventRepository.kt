/*
 * Declares an event queue: a live count, appending one event, reading a batch from the front, and
 * deleting given events.
 */
package com.veltanix.manager.features.analytics

import kotlinx.coroutines.flow.Flow

interface EventRepository {
    val eventCountFlow: Flow<Long>

    suspend fun save(event: EventEntity)

    suspend fun getFirstInEvents(quantity: Long): List<EventEntity>

    suspend fun deleteEvents(events: List<EventEntity>)
}
