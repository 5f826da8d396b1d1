/*
 * Tracks which critical operations are running and turns that into side effects: a keep-awake, an
 * OS termination block and two state flows. Callers wrap work in hold or holdAlone. Entry adds a
 * Hold to a shared list under one lock, leaving removes it, and both then call publish, which
 * recomputes everything from that list. publish compares against the last state it applied, so
 * keep-awake and the OS block are started or stopped only on a change. A refused quit is kept in
 * blockedQuit and cleared, with an analytics event, when it is dismissed or when nothing is held
 * any more.
 */
package com.veltanix.manager.features.app_exit

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.os_power.KeepAwake
import com.veltanix.manager.features.os_power.OsTerminationBlock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString

/**
 * The app's single source of truth for "do not kill me right now".
 *
 * Most operations may overlap; a hold marked *alone* waits for the room to clear and turns away whatever arrives
 * mid-hold.
 */
class CriticalOperationGuard(
    private val keepAwake: KeepAwake,
    private val osTerminationBlock: OsTerminationBlock,
    private val analyticsManager: AnalyticsManager,
    private val scope: CoroutineScope,

    /** The OS's wording for an operation, read when a hold is entered. */
    private val osReason: suspend (CriticalOperation) -> String = { getString(it.osReason) },
) {
    // Guards holds, isKeepingAwake, announced and the alone flag; every change to them happens
    // inside synchronized(lock).
    private val lock = Any()
    private val holds = mutableListOf<Hold>()
    // The keep-awake state last applied, so publish calls start or stop only when it flips.
    private var isKeepingAwake = false
    // The Hold the OS block was last started for, compared by identity because Hold is not a data
    // class. A new hold of the same operation that becomes the heaviest therefore restarts the
    // block with its own reason.
    private var announced: Hold? = null
    // A flow rather than a plain field so that waiting participants can suspend on it in enter.
    private val isHeldAlone = MutableStateFlow(false)

    private val mutableCurrent = MutableStateFlow<CriticalOperation?>(null)

    /** What this process is doing that it must not be killed for, or null when it is idle. */
    val current: StateFlow<CriticalOperation?> = mutableCurrent.asStateFlow()

    private val mutableBlockedQuit = MutableStateFlow<CriticalOperation?>(null)

    /**
     * Set when a quit was refused during an operation, until the operation ends or the warning is dismissed.
     */
    val blockedQuit: StateFlow<CriticalOperation?> = mutableBlockedQuit.asStateFlow()

    /**
     * Runs [block] as a participant of [operation].
     *
     * The hold is released however the block ends, including cancellation.
     */
    suspend fun <T> hold(operation: CriticalOperation, block: suspend () -> T): T = held(operation, alone = false, block)

    /**
     * Like [hold], but waits for every other participant to leave before starting, and rejects any that arrive while it
     * runs.
     */
    suspend fun <T> holdAlone(operation: CriticalOperation, block: suspend () -> T): T = held(operation, alone = true, block)

    private suspend fun <T> held(operation: CriticalOperation, alone: Boolean, block: suspend () -> T): T {
        // The reason is read before entry and outside the lock, because osReason suspends.
        val hold = Hold(operation, reasonFor(operation))
        enter(hold, alone)
        try {
            return block()
        } finally {
            // enter runs before the try, so leave only ever removes a hold that was actually
            // added.
            leave(hold, alone)
        }
    }

    /**
     * Records that a quit was refused, and reports whether there is anything to refuse it for.
     *
     * The hold itself is untouched.
     */
    fun refusesQuit(): Boolean = synchronized(lock) {
        // The OS block calls this on a quit attempt. With nothing held, it returns false and
        // leaves blockedQuit untouched.
        mutableCurrent.value?.also { mutableBlockedQuit.value = it } != null
    }

    /** Drops the quit warning while leaving the operation as it is. */
    fun dismissBlockedQuit() = endBlockedQuit(BlockedQuitEnd.DISMISSED)

    /** Suspends until nothing is being protected. */
    suspend fun awaitIdle() {
        current.first { it == null }
    }

    private suspend fun reasonFor(operation: CriticalOperation): String = try {
        osReason(operation)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // A missing reason must not stop the hold; the OS block then gets an empty one.
        Logger.warn("No OS reason for ${operation.analyticsValue}: $e")
        ""
    }

    private suspend fun enter(hold: Hold, alone: Boolean) {
        while (true) {
            // The check and the add happen in one locked step, so two alone holds cannot both see
            // an empty list.
            val admitted = synchronized(lock) {
                val locked =
                    if (alone) {
                        holds.isNotEmpty()
                    } else {
                        isHeldAlone.value
                }
                if (!locked) {
                    holds.add(hold)
                    if (alone) isHeldAlone.value = true
                    publish()
                }
                !locked
            }
            if (admitted) return
            // Waiting happens outside the lock.
            if (alone) awaitIdle() else isHeldAlone.first { !it }
        }
    }

    private fun leave(hold: Hold, alone: Boolean) = synchronized(lock) {
        holds.remove(hold)
        // Only an alone hold sets or clears the flag. It entered an empty list and keeps others
        // out, so at most one is held at a time.
        if (alone) isHeldAlone.value = false
        publish()
    }

    private fun publish() {
        // What is announced is the heaviest participant.
        val blocking = holds.maxByOrNull { it.operation.weight }
        val sleep = holds.any { it.operation.keepsAwake }
        if (sleep != isKeepingAwake) {
            isKeepingAwake = sleep
            // A failing keep-awake must not take the work down with it; it is only logged.
            runCatching { if (sleep) keepAwake.start() else keepAwake.stop() }.onFailure {
                Logger.warn("Keep-awake did not ${if (sleep) "start" else "stop"}: $it")
            }
        }
        if (blocking != announced) {
            announced = blocking
            // A failing OS block is only logged as well.
            runCatching {
                when (blocking) {
                    null -> osTerminationBlock.stop()
                    else -> osTerminationBlock.start(blocking.osReason) { refusesQuit() }
                }
            }.onFailure {
                Logger.warn("OS termination block did not ${if (blocking == null) "stop" else "start"}: $it")
            }
        }
        mutableCurrent.value = blocking?.operation
        if (blocking == null) {
            endBlockedQuit(BlockedQuitEnd.OPERATION_ENDED)
        } else {
            // An existing warning is moved to the current heaviest operation; no new warning is
            // created here.
            mutableBlockedQuit.update { if (it != null) blocking.operation else null }
        }
    }

    /**
     * Drops the quit warning for [end], and reports how it ended if one was shown.
     */
    private fun endBlockedQuit(end: BlockedQuitEnd) {
        // getAndUpdate clears the warning atomically, so it is logged and reported only once.
        val operation = mutableBlockedQuit.getAndUpdate { null } ?: return
        Logger.info("Quit refused during ${operation.analyticsValue}: ${end.value}")
        // Launched on scope because this runs inside the lock via publish and must not suspend.
        scope.launch {
            analyticsManager.logEvent(
                "lifecycle_quit_during_flash",
                mapOf("answer" to end.value, "reason" to operation.analyticsValue),
            )
        }
    }

    /**
    * How a warning ended without an answer: the person dismissed it, or the operation it defended stopped. The value is
    * an analytics parameter.
    */
    private enum class BlockedQuitEnd(
        val value: String,
    ) {
        DISMISSED("keep"),
        OPERATION_ENDED("flash_ended"),
    }

    private class Hold(
        val operation: CriticalOperation,
        /** The OS's wording for it, read once at entry. */
        val osReason: String,
    )
}
