/*
 * Turns a stream of total event counts into batch uploads of at most 50 events and hands each
 * batch to the suspend callback. Each emission from the count flow goes through handleEventCount.
 * That call cancels any pending batch job and then schedules a new one: immediate when the count
 * is at least 50, and after five minutes otherwise. A running batch retries the upload with
 * exponential backoff until it succeeds. It then subtracts the uploaded count and schedules again.
 * The mutex guards isTransferring, remainingEventsToProcess and eventBatchJob, and nothing is
 * collected until start is called.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.math.pow

// Maximum number of events sent in a single batch.
private const val MAX_BATCH_SIZE = 50

// Delay before a non-immediate batch is transferred (5 minutes).
private const val SCHEDULER_TIME_MILLIS = 300_000L

/**
 * Manages the scheduling of event batch uploads to the server.
 *
 * Single responsibility: only knows how to schedule batch transfers based on event count.
 * Does NOT read events directly - it watches an event count and delegates transfers
 * via a suspend callback.
 *
 * Scheduling rules:
 * - The scheduler monitors the total event count.
 *   If it reaches or exceeds `MAX_BATCH_SIZE`, a batch is scheduled immediately.
 *   If there are fewer than `MAX_BATCH_SIZE` but more than 0 events, a batch is scheduled in 5 minutes.
 *   If there are no events, nothing is scheduled.
 * - If there are more than `MAX_BATCH_SIZE` events, they are split into batches of `MAX_BATCH_SIZE`.
 * - Once a transfer is completed, this scheduler will check if more events are present
 *   via `checkIfSchedulingBatchIfNeeded()`.
 */
internal class EventScheduler(
    private val scope: CoroutineScope,
    private val eventCountFlow: Flow<Long>,
    private val transferBatchWithResult: suspend (Long) -> Result<Int>,
) {

    /**
     * Holds the job that collects the count flow, and becomes non-null once start has launched it.
     * Nothing in this class sets it back to null.
     */
    private var schedulerJob: Job? = null

    // Stores the specific scheduled batch job for the next batch transfer,
    // so it can be cancelled if needed.
    private var eventBatchJob: Job? = null

    // Used to ensure thread-safe access to shared state.
    // Suspend function, so can't be used in synchronized blocks.
    private val mutex = Mutex()

    /**
     * True while transferBatch is uploading. While it is set, a new count is only recorded, and
     * the finishing transfer does the rescheduling.
     */
    private var isTransferring = false
    /**
     * Set to each new total the flow emits, then reduced by the count each upload reports.
     * Scheduling decisions read it.
     */
    private var remainingEventsToProcess = 0L

    /**
     * Begin collecting event count updates from the event count flow.
     *
     * The event count is closely tied to writing events (as it is written as an event is added),
     * so this is implied to begin happening when this scheduler is started and there begin events to be flushed.
     */
    fun start() {
        // Makes repeated start calls do nothing, so only one collector ever runs.
        if (schedulerJob != null) return

        schedulerJob = scope.launch {
            eventCountFlow.collect { totalEventCount ->
                handleEventCount(totalEventCount)
            }
        }
    }

    /**
     * Handle an updated total event count.
     *
     * First, locks the mutex, sets the remaining events to process and captures the current
     *   scheduled batch if there is one. If a transfer is already running, nothing else is done.
     * Then, cancels the captured batch job and waits for it to complete.
     * Finally, if no transfer is in progress, we schedule the next batch if needed.
     */
    internal suspend fun handleEventCount(totalEventCount: Long) {
        // Could be null if no batch is currently scheduled.
        var existingBatchJob: Job? = null

        // Lock the mutex and:
        //   set the new total event count and
        //   capture any existing scheduled batch job.
        mutex.withLock {
            // The flow emits totals, so the value is replaced rather than added to.
            remainingEventsToProcess = totalEventCount

            // If we are already transferring, we can leave now as new event(s) will be picked up when that transfer finishes.
            if (isTransferring) return

            // Capture existing job and clear it
            existingBatchJob = eventBatchJob
            // Clearing the field here means the job captured above is the only one cancelled. The
            // decision below then starts from a state with no pending batch.
            eventBatchJob = null
        }

        // Cancel existing scheduled batch if there is one, and wait for it to complete.
        // Now we can be confident that a decision on if a new batch should be scheduled can be made,
        //   and when it is determined to be, it won't be cancelled by the previous pending batch.
        existingBatchJob?.cancelAndJoin()

        // Lock again to check scheduling state and schedule if needed.
        mutex.withLock {
            // The lock was released during cancelAndJoin, so the in-progress flag is read again
            // before scheduling.
            if (!isTransferring) {
                checkIfSchedulingBatchIfNeeded()
            }
        }
    }

    /**
     * This should only be run after locking/synchronizing.
     *
     * This method fulfills our scheduling rules:
     * - If event count >= MAX_BATCH_SIZE, schedule immediate batch
     * - If event count is between 0 and MAX_BATCH_SIZE, schedule delayed batch (will execute after SCHEDULER_TIME_MILLIS delay)
     * - If no events, state is left non-transferring and no batch is scheduled
     */
    private fun checkIfSchedulingBatchIfNeeded() {
        // For example, 120 remaining gives an immediate batch, and 49 gives a delayed one.
        if (remainingEventsToProcess >= MAX_BATCH_SIZE) {
            scheduleBatchTransfer(immediate = true)
        } else if (remainingEventsToProcess > 0) {
            scheduleBatchTransfer(immediate = false)
        }
        // else: no events, leave isTransferring as false, no job scheduled
    }

    private fun scheduleBatchTransfer(immediate: Boolean) {
        // For example, 120 remaining sends 50 now. 30 remaining sends 30 after the delay.
        val numberOfEventsToSend = min(remainingEventsToProcess, MAX_BATCH_SIZE.toLong())

        // No events to send
        if (numberOfEventsToSend <= 0) return

        // Storing the job lets the next count update cancel it, including while it waits out the
        // five-minute delay.
        eventBatchJob = scope.launch {
            // Only wait if not immediate
            if (!immediate) delay(SCHEDULER_TIME_MILLIS)

            // Perform the transfer; isTransferring prevents overlapping transfers
            transferBatch(numberOfEventsToSend)
        }
    }

    /**
     * Transfers a batch of events to the server with exponential backoff retry.
     *
     * - This method first marks that a transfer is in progress, to prevent overlapping transfers.
     * - Then, it repeatedly attempts to upload the batch using the provided `transferBatchWithResult` callback,
     *   with exponential backoff between retries.
     * - The actual number of events uploaded is determined by the callback's return value and will be
     *   decreased from the remaining event count. If nothing was uploaded, the remaining count is reset to 0.
     * - After the transfer, the remaining event count is updated, and if more events are present,
     *   another batch is scheduled if needed.
     * - The in-progress flag is cleared in a NonCancellable context so this cleanup can't be cancelled.
     */
    internal suspend fun transferBatch(numberOfEventsToSend: Long) {
        // Checks and sets the flag under one lock, so two batch jobs can never both upload.
        val shouldTransfer = mutex.withLock {
            if (isTransferring) {
                false
            } else {
                isTransferring = true
                true
            }
        }

        if (!shouldTransfer) {
            return
        }

        // If the retry loop is cancelled, the exception passes through finally. The deduction and
        // rescheduling below are then skipped.
        val uploadedCount = try {
            transferBatchWithRetry(numberOfEventsToSend)
        } finally {
            // Taking the lock suspends, and a cancelled coroutine could not do that outside
            // NonCancellable. Without it the flag could stay true and block every later transfer.
            withContext(NonCancellable) {
                mutex.withLock { isTransferring = false }
            }
        }

        mutex.withLock {
            // An upload of zero clears the backlog, so an empty result cannot loop forever. For
            // example, 120 remaining minus 50 uploaded leaves 70, which triggers another immediate
            // batch of 50 and then a delayed batch of 20.
            remainingEventsToProcess = if (uploadedCount == 0) {
                0
            } else {
                (remainingEventsToProcess - uploadedCount).coerceAtLeast(minimumValue = 0)
            }

            // Runs while holding the lock, as checkIfSchedulingBatchIfNeeded requires.
            checkIfSchedulingBatchIfNeeded()
        }
    }

    /**
     * Retries the batch transfer using exponential backoff until it succeeds.
     * On success, waits one second and then returns the uploaded count so the caller can deduct it.
     */
    private suspend fun transferBatchWithRetry(numberOfEventsToSend: Long): Int {
        var retryCount = 0

        while (true) {
            // An upload that has started always runs to completion, even if the batch job is
            // cancelled. Cancellation can only take effect at the delays.
            val result = withContext(NonCancellable) {
                transferBatchWithResult(numberOfEventsToSend)
            }

            val failure = result.exceptionOrNull()
            if (failure == null) {
                // This pause is cancellable, so a cancel here discards a successful result before
                // it is deducted.
                delay(1000L)
                return result.getOrThrow()
            }

            val attemptNumber = retryCount + 1
            Logger.error("Event batch transfer failed (attempt $attemptNumber): $failure", failure)

            // Logs a warning once, at the hundredth failure. There is no attempt limit, so the
            // loop continues.
            if (attemptNumber == 100) {
                Logger.warn("Event batch failing after 100 attempts, still retrying")
            }

            // Waits 1 s after the first failure and doubles each time: 2 s, 4 s, and so on up to
            // 64 s. From the eighth failure on, the 128 s value is capped to 120 s.
            delay(calculateRetryDelay(retryCount))
            retryCount++
        }
    }

    private fun calculateRetryDelay(retryCount: Int): Long {
        // At 20, the value is 1000 × 2^20, about 1.05 billion, which fits in a Long before the
        // 120-second cap applies.
        val cappedRetry = minOf(retryCount, 20) // guard against overflow
        val exponential = (1000L * 2.0.pow(cappedRetry)).toLong()

        return minOf(exponential, 120_000L) // cap at 120 seconds
    }
}
