/*
 * Coordinates a one-time app-close report: cleanup actions are registered ahead of time, an exit
 * path optionally announces a trigger, and then report or reportAnnounced is called. All state
 * lives in MutableStateFlows changed through compareAndSet or update, so concurrent callers agree
 * on one announcement and one report. A report runs a snapshot of the actions in order, then logs
 * the event built by appClosedProperties.
 */
package com.veltanix.manager.features.app_exit

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Process-wide holder of close state. Runs the *pre-close* actions registered
 * via [beforeClose] and then logs a single `lifecycle_app_closed` event.
 *
 * [report] runs the registered [beforeClose] actions first, drained against one
 * shared [BEFORE_CLOSE_TIMEOUT] so a hung action can't keep the app from
 * closing, then logs the event. It *never* exits the process.
 *
 * [announce] records the trigger of a voluntary close; [reportAnnounced]
 * runs the same drain + event using whatever was announced.
 */
class AppCloseReporter {
    private data class Announcement(val trigger: AppCloseTrigger, val sentryEventId: String?)

    /**
     * Null until the first announce and never reset, so later announcements on the same instance
     * are ignored.
     */
    private val announced = MutableStateFlow<Announcement?>(null)
    /**
     * Only ever flipped from false to true, so each instance reports at most once.
     */
    private val isReported = MutableStateFlow(false)

    /**
     * Suspendable close-time actions executed (in registration order) by
     * [report] before the event is logged. Each runs at most once and is
     * isolated: a failure in one is logged but does not block the others, the
     * event log, or the close. The list as a whole is drained against a single
     * [BEFORE_CLOSE_TIMEOUT] budget.
     */
    private val beforeClose = MutableStateFlow<List<suspend () -> Unit>>(emptyList())

    /**
     * No-op after the first call — the event stays attributed to the first
     * trigger announced.
     */
    fun announce(trigger: AppCloseTrigger, sentryEventId: String? = null) {
        announced.compareAndSet(null, Announcement(trigger, sentryEventId))
    }

    /**
     * Register a [action] to run (during [report]) before the app is closed.
     * Actions are isolated from one another and bounded by [BEFORE_CLOSE_TIMEOUT].
     */
    fun beforeClose(action: suspend () -> Unit) {
        // The list is replaced rather than mutated, so concurrent registrations are kept. An
        // action added after report has read the list is never run.
        beforeClose.update { it + action }
    }

    /**
     * Emit `lifecycle_app_closed` for [trigger]. The call suspends until
     * [AnalyticsManager.logEvent] returns.
     *
     * Does *not* exit the process — the caller decides what happens next.
     *
     * First-report-wins: only the first caller's event is sent (protected by
     * [isReported]). Callers after the first return immediately without
     * sending a second event.
     */
    suspend fun report(analyticsManager: AnalyticsManager, trigger: AppCloseTrigger, sentryEventId: String? = null) {
        // The flag flips before draining, so a concurrent second caller returns at once rather
        // than waiting for the first caller's actions or event.
        if (!isReported.compareAndSet(false, true)) return
        // For example, if the first action takes 400 ms, the rest share the remaining 100 ms. When
        // the budget runs out, the current action is cancelled, the rest are skipped, and the
        // event is still logged.
        withTimeoutOrNull(BEFORE_CLOSE_TIMEOUT) {
            beforeClose.value.forEach { action ->
                try {
                    action()
                } catch (e: CancellationException) {
                    // This rethrow lets the timeout's TimeoutCancellationException end the drain
                    // instead of being swallowed as an action failure.
                    throw e
                } catch (e: Throwable) {
                    // Log and continue: one failing action must not skip the rest — or the close.
                    Logger.warn("Before-close action threw: ${e.message}")
                }
            }
        }
        analyticsManager.logEvent("lifecycle_app_closed", appClosedProperties(trigger, sentryEventId))
    }

    /**
     * Drain pending before-close actions and emit the event using whatever
     * [announce] recorded, falling back to [AppCloseTrigger.SYSTEM].
     */
    suspend fun reportAnnounced(analyticsManager: AnalyticsManager) {
        val announce = announced.value
        report(
            analyticsManager = analyticsManager,
            trigger = announce?.trigger ?: AppCloseTrigger.SYSTEM,
            sentryEventId = announce?.sentryEventId,
        )
    }

    companion object {
        /**
         * Process-wide shared instance; reporters constructed separately keep their own state.
         */
        val default: AppCloseReporter = AppCloseReporter()
    }
}
