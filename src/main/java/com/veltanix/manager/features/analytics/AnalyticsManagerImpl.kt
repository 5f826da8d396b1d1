/*
 * Stores analytics events locally and uploads them to the server in batches. logEvent saves each
 * event together with enrichment data, which is app context, current user IDs and device serials.
 * An EventScheduler is started during construction with the stored event count and
 * transferEventBatch as its send function. transferAllEvents drains the store in batches of 50. A
 * batch is deleted after it is sent or permanently rejected; otherwise it stays stored for retry.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.features.user.UserEntity
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user_identity.publicId
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive

class AnalyticsManagerImpl(
    private val eventRepository: EventRepository,
    private val eventService: EventService,
    userRepository: UserRepository,
    private val appInfoRepository: AppInfoRepository,
    private val phaseAnalyticsTracker: PhaseAnalyticsTracker,
    coroutineScope: CoroutineScope
) : AnalyticsManager {

    /**
     * Shared eagerly from null so currentEnrichment can read the user without suspending; until
     * the first emission, userId and publicId are null.
     */
    private val currentUser: StateFlow<UserEntity?> = userRepository.currentUserFlow
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Started as soon as the manager is constructed, so batches can be sent before any caller
     * asks.
     */
    private val eventScheduler = EventScheduler(
        scope = coroutineScope,
        eventCountFlow = eventRepository.eventCountFlow,
        transferBatchWithResult = ::transferEventBatch
    ).also { it.start() }

    override suspend fun logEvent(eventType: String, properties: Map<String, String>) {
        if (properties.isEmpty()) {
            Logger.custom("EVENT", eventType)
        } else {
            Logger.custom("EVENT", "$eventType $properties")
        }
        eventRepository.save(EventEntity.create(eventType, properties, currentEnrichment()))
    }

    override suspend fun transferAllEvents() {
        // Stops on cancellation, on a failed batch, or on an empty batch; for example, 120 stored
        // events go out as 50, 50 and 20, and the next call returns 0.
        while (true) {
            if (!coroutineContext.isActive) return
            val sent = transferEventBatch(50)
            if (sent.isFailure) return
            if ((sent.getOrNull() ?: 0) == 0) return
        }
    }

    /**
     * Repository errors are also returned as failures rather than thrown, so callers only inspect
     * the Result.
     */
    private suspend fun transferEventBatch(quantity: Long): Result<Int> {
        return try {
            val events = eventRepository.getFirstInEvents(quantity)
            if (events.isEmpty()) return Result.success(0)

            val sendResult = eventService.transferEvents(events, currentEnrichment())
            val sendException = sendResult.exceptionOrNull()
            val permanentRejection = sendException?.permanentRejectionStatus()
            // Transient send failures leave the events stored, and only the deleted count counts
            // as success.
            if (sendException == null || permanentRejection != null) {
                // A permanently rejected batch is dropped instead of being retried.
                if (permanentRejection != null) {
                    Logger.error(
                        "Dropping ${events.size} events rejected with $permanentRejection: " +
                            events.joinToString { it.eventType },
                        sendException
                    )
                }
                eventRepository.deleteEvents(events)
                Result.success(events.size)
            } else {
                Result.failure(sendException)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Computed again on each call, so a sent batch carries enrichment from send time as well as
     * from creation time.
     */
    private suspend fun currentEnrichment(): EventCreateEnrichment {
        val user = currentUser.value
        return EventCreateEnrichment(
            appContext = appInfoRepository.getAppContext(),
            userId = user?.userId?.toString(),
            publicId = user?.accessToken?.publicId(),
            deviceSerials = phaseAnalyticsTracker.deviceInventory()
        )
    }

    /**
     * Returns null for anything that is not a ServerError. It also returns null for 429 even if
     * that code is in the set, so throttled batches are retried.
     */
    private fun Throwable.permanentRejectionStatus(): HttpStatusCode? {
        val status = (this as? ClientException.ServerError)?.httpStatusCode ?: return null
        return status.takeIf {
            it.value in PERMANENT_REJECTION_STATUS_CODES &&
                it != HttpStatusCode.TooManyRequests
        }
    }

    data class EventCreateEnrichment(
        val appContext: AppContext,
        val userId: String?,
        val publicId: String?,
        val deviceSerials: List<DeviceSerialRecord>
    )
}
