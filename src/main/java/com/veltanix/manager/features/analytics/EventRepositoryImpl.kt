/*
 * Backs the event queue with an EventDao and passes reads and deletes straight through. Each save
 * inserts first. Every 500th save then checks the row count, trims the queue to the newest 10,000
 * events and logs how many were dropped.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_database.dao.EventDao

import kotlinx.coroutines.flow.Flow

class EventRepositoryImpl(private val eventDao: EventDao) : EventRepository {
    override val eventCountFlow: Flow<Long> = eventDao.count()

    /**
     * Per-instance counter, reset to 0 each time it reaches QUEUE_CHECK_EVERY_N_SAVES.
     */
    private var savesSinceQueueCheck = 0

    override suspend fun save(event: EventEntity) {
        // The queue size is only checked every QUEUE_CHECK_EVERY_N_SAVES saves.
        eventDao.insert(event)
        // Pre-increment: on the 500th save the counter becomes 500, fails the < test and goes on
        // to the check. Between checks the queue can therefore grow up to 500 rows past
        // MAX_EVENTS.
        if (++savesSinceQueueCheck < QUEUE_CHECK_EVERY_N_SAVES) return
        savesSinceQueueCheck = 0
        trimQueueIfNeeded()
    }

    /** Drops the oldest events once the queue holds more than [MAX_EVENTS]. */
    private suspend fun trimQueueIfNeeded() {
        // At exactly 10,000 rows nothing is trimmed; only a count above the limit triggers
        // trimToNewest.
        if (eventDao.countNow() <= MAX_EVENTS) return
        val dropped = eventDao.trimToNewest(MAX_EVENTS)
        if (dropped > 0) {
            Logger.warn("Analytics queue exceeded $MAX_EVENTS events; dropped $dropped oldest")
        }
    }

    override suspend fun getFirstInEvents(quantity: Long): List<EventEntity> {
        return eventDao.getFirstInEvents(quantity)
    }

    override suspend fun deleteEvents(events: List<EventEntity>) {
        eventDao.deleteEvents(*events.toTypedArray())
    }

    private companion object {
        const val MAX_EVENTS = 10_000L

        /** How many [save]s between [trimQueueIfNeeded] checks. */
        const val QUEUE_CHECK_EVERY_N_SAVES = 500
    }
}
