/*
 * Tracks macOS notification authorization by sending token-tagged status requests through MacosApi
 * and folding each reply into a NotificationStatusRequests value with refresh and answer.
 * Construction registers the callback first, then asks for a provisional grant, then issues the
 * first refresh. Every read and swap of requests happens inside synchronized(lock), while native
 * calls and logging run outside it. Only answers that answer() marks as applied update the
 * permission StateFlow, which NotificationManagerImpl exposes on macOS.
 */
package com.veltanix.manager.features.os_notifications

import com.veltanix.logger.Logger
import com.veltanix.manager.platform.macos.api.MacosApi
import com.veltanix.manager.platform.macos.api.NotificationPermissionCallback

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.time.TimeSource

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate

/**
 * macOS implementation that shows system notifications through the native
 * bridge and reports the app's notification authorization status, including
 * the provisional grant.
 *
 * The status starts as unknown. `refreshPermissionStatus` asks the bridge for
 * the status, and `statusCallback` receives the answer.
 */
class MacOsNotificationManager : NotificationManager {
    /** Monotonic reference the watchdog measures request age against. */
    private val started = TimeSource.Monotonic.markNow()

    /** Guards [requests] so each reply is judged against a consistent snapshot. */
    private val lock = Any()

    /** All correlation and watchdog state, folded by the pure functions [refresh] and [answer]. */
    private var requests = NotificationStatusRequests()

    /** Set once after the status callback fails, so a persistent break is logged once. */
    private val callbackFailed = AtomicBoolean(false)

    /**
     * Starts at Unknown and changes only in onAnswer, when answer reports the reply as applied.
     */
    private val _permissionStatus =
        MutableStateFlow(NotificationManager.PermissionStatus.Unknown)
    override val permissionStatus: StateFlow<NotificationManager.PermissionStatus> =
        _permissionStatus.asStateFlow()

    /**
     * Passes the bridge's request token and raw status code to onAnswer.
     */
    private val statusCallback = NotificationPermissionCallback { token, code ->
        onAnswer(token, code)
    }

    init {
        // Register the callback before any request is made.
        try {
            // If registration throws, it is only logged and construction continues. onAnswer is
            // then never reached through this callback, so the status stays Unknown.
            MacosApi.INSTANCE.setNotificationPermissionCallback(statusCallback)
        } catch (t: Throwable) {
            Logger.warn("Could not register the macOS notification status callback: ${t::class.simpleName}")
        }
        // Ask for a provisional grant.
        MacosApi.INSTANCE.registerNotificationsProvisionally()
        // Read the current status.
        refreshPermissionStatus()
    }

    override fun showNotification(title: String, message: String) {
        MacosApi.INSTANCE.showNotification(title, message)
    }

    /**
     * Allocates a correlation token for this request under [lock] (folding the
     * watchdog state) and hands it to the bridge. It keeps no `Logger` writes
     * inside the change and makes no native call while the lock is held.
     * An overlapping refresh is rejected while a request is still in flight.
     */
    override fun refreshPermissionStatus() {
        val refresh = synchronized(lock) {
            // With the 5000 ms limit: a first call at 0 ms gets token 1. A call at 3000 ms, while
            // token 1 is unanswered, is rejected with a null token. A call at 6000 ms gets token 2
            // and reports newlyStalled.
            val result = requests.refresh(started.elapsedNow().inWholeMilliseconds, 5_000L)
            requests = result.next
            result
        }
        // Logged after the lock is released. Only the first overdue refresh logs, and later ones
        // stay quiet until an answer clears stalled.
        if (refresh.newlyStalled) {
            Logger.warn(
                notificationStallWarning(5_000L, _permissionStatus.value),
            )
        }
        // A null token means an earlier request is still within its limit, so nothing is sent.
        refresh.token?.let { MacosApi.INSTANCE.requestNotificationPermissionStatus(it) }
    }

    override fun openPermissionSettings() {
        MacosApi.INSTANCE.openNotificationSettings()
    }

    /**
     * Resolves the native code, then decides whether to publish it and whether
     * it recovered the watchdog, both folded by [answer] under [lock]. No
     * `Logger` write runs inside the change. A throw is logged once and
     * contained so it cannot reach the caller (the bridge).
     */
    private fun onAnswer(token: Int, code: Int) {
        try {
            // Mapped before taking the lock. An unexpected code becomes NotDetermined rather than
            // throwing.
            val status = macosNotificationStatus(code)
            val (answer, shown) = synchronized(lock) {
                val result = requests.answer(token)
                requests = result.next
                // The previously shown status, so a change can be logged.
                val resolved = if (result.applied) {
                    // getAndUpdate returns the prior value, so shown differs from status only when
                    // this publish actually changed what the flow holds.
                    _permissionStatus.getAndUpdate { status }
                } else {
                    status
                }
                result to resolved
            }
            if (answer.recovered) Logger.info("macOS notification status: answered again")
            // Unapplied answers set shown equal to status, so stale replies never log a change.
            if (shown != status) Logger.info("macOS notification status: $status")
        } catch (t: Throwable) {
            // compareAndSet lets only the first failure log. Every later failure is swallowed
            // without a message.
            if (callbackFailed.compareAndSet(false, true)) {
                Logger.warn("macOS notification status callback failed: ${t::class.simpleName}")
            }
        }
    }
}
