/*
 * Holds one recovery flag that subclasses set through report and that others read as a read-only
 * state flow. Subclasses can pair their own flows with the auto-selection paused flag through
 * stuckEpisodes, which emits only when the key, the presence of a value or the pause changes. They
 * can also run exit attempts through exitOrWarn, which turns a false result or a throw into a
 * logged false but lets cancellation through.
 */
package com.veltanix.manager.features.device_recovery

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_selection.PhaseSelectionService

import java.util.concurrent.CancellationException

import kotlin.sequences.generateSequence

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Base for the monitors reporting whether a device needs a recovery screen.
 *
 * Subclasses pass their findings to [report].
 */
internal abstract class StuckDeviceMonitor(
    protected val phaseSelectionService: PhaseSelectionService,
) : RecoveryMonitor {
    /**
     * Starts false, so needsRecovery reads false until a subclass reports otherwise.
     */
    private val stuck = MutableStateFlow(false)

    override val needsRecovery = stuck.asStateFlow()

    protected fun report(needsRecovery: Boolean) {
        // Returning early on an unchanged value keeps repeated reports from logging the same line
        // again.
        if (stuck.value == needsRecovery) return
        Logger.info("$family needs a recovery screen: $needsRecovery")
        stuck.value = needsRecovery
    }

    /**
     * Pairs each value with whether auto-selection is paused, emitting only when the key from
     * [keyOf], the presence of a value or the paused flag changes.
     */
    protected fun <T> Flow<T>.stuckEpisodes(keyOf: (T) -> Any): Flow<Pair<T, Boolean>> =
        combine(this, phaseSelectionService.isAutoSelectionPaused) { value, paused -> value to paused }
            .distinctUntilChanged { (a, pausedA), (b, pausedB) ->
                (a?.let(keyOf)) == (b?.let(keyOf)) && (a == null) == (b == null) && pausedA == pausedB
            }

    /**
     * Runs [attempt], logging a warning when it fails or throws.
     *
     * Returns whether the exit succeeded; a throw counts as a failure and is logged with the
     * message of its root cause.
     */
    protected suspend fun exitOrWarn(what: String, attempt: suspend () -> Boolean): Boolean {
        val ok = try {
            attempt()
        } catch (cancellation: CancellationException) {
            // Honor cancellation instead of logging it as a failed exit.
            throw cancellation
        } catch (error: Throwable) {
            Logger.warn("Error exiting $what automatically: ${error.rootCauseMessage()}")
            return false
        }
        // Reached only when attempt returned false without throwing, so there is no cause to log.
        if (!ok) Logger.warn("Error exiting $what automatically")
        return ok
    }

    /**
     * The chain starts at this, so lastOrNull always finds an element; an error wrapping a cause
     * that wraps another reports the innermost one.
     */
    private fun Throwable.rootCauseMessage(): String =
        generateSequence(this) { it.cause }.lastOrNull()?.toString() ?: toString()
}
