/*
 * Schedules periodic checks so that each one reruns in its own coroutine while the check reports
 * itself relevant, and publishes each check's status as a StateFlow. run launches one drive loop
 * per check plus a foreground watcher. checkNow and the watcher post a threshold duration into the
 * check's wake channel, and drive compares that threshold with the age of the last run before
 * calling runOnce. lastRuns is shared across these coroutines under a lock, while status changes
 * go through atomic updates of _states, which also supplies the relevance test the wake senders
 * use.
 */
package com.veltanix.manager.features.app_checks

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Drives each [PeriodicCheck] as its own loop, running it once per interval while it is relevant.
 *
 * Two wake sources move a run up: a kick ([checkNow]) and the app returning to the
 * foreground ([wakeOnReturnToFront]). Age is measured on both the monotonic clock
 * ([monotonicMillis]) and wall time ([nowMillis]), taking the larger.
 *
 * [run] runs until its scope is cancelled.
 */
class PeriodicCheckRunner(
  private val checks: PeriodicChecks,
  private val appLifecycleService: AppLifecycleService,
  /**
   * On return to the foreground, a relevant check runs if its last run is at least this old.
   * Also the age at which a check runs at once when it becomes relevant.
   */
  private val focusGap: Duration = 5.minutes,
  private val nowMillis: () -> Long = { System.currentTimeMillis() },
  private val monotonicMillis: () -> Long = { System.nanoTime() / 1_000_000 },
) {
  private class LastRun(
    val monotonicMillis: Long,
    val wallMillis: Long,
  )

  // One unbounded channel per check name. Each element is the minimum age the last run must have
  // for the wake to trigger a run, so ZERO always forces one. Checks sharing a name share one
  // channel.
  private val wakes: Map<String, Channel<Duration>> =
    checks.all.associate { it.name to Channel<Duration>(Channel.UNLIMITED) }

  // runOnce writes this map and ageOf reads it from different coroutines, so every access
  // synchronizes on the map.
  private val lastRuns = mutableMapOf<String, LastRun>()

  private val _states = MutableStateFlow(checks.all.map { PeriodicCheckState(name = it.name, interval = it.interval) })
  val states: StateFlow<List<PeriodicCheckState>> = _states.asStateFlow()

  suspend fun run() {
    coroutineScope {
      for (check in checks.all) {
        launch { drive(check) }
      }
      launch { wakeOnReturnToFront() }
    }
  }

  /**
   * Runs [name] as soon as possible, but only while relevant (no-op otherwise).
   * Kicks landing mid-run collapse into one follow-up.
   */
  fun checkNow(name: String) {
    if (!isRelevant(name)) return
    wakes[name]?.trySend(Duration.ZERO)
  }

  /** On every return to focus, wakes each relevant check with [focusGap] as its threshold. */
  internal suspend fun wakeOnReturnToFront() {
    // drop(1) skips the first emission, so only later switches to active count as a return to the
    // foreground.
    appLifecycleService.isAppActive
      .drop(1)
      .filter { it }
      .collect {
        wakes.forEach { (name, wake) -> if (isRelevant(name)) wake.trySend(focusGap) }
      }
  }

  internal suspend fun drive(check: PeriodicCheck) {
    val wake = wakes.getValue(check.name)

    // collectLatest cancels the current loop, including an in-flight check, whenever relevance
    // flips. A check therefore stops as soon as it becomes irrelevant.
    check
      .isRelevant
      .distinctUntilChanged()
      .collectLatest { relevant ->
        updateState(check.name) { it.copy(isRelevant = relevant) }
        if (!relevant) return@collectLatest

        // Kicks from before this activation must not cause an immediate re-run.
        drain(wake)
        // Runs at once if nothing has run yet or the last run is at least focusGap old.
        if (ageOf(check.name) >= focusGap) runOnce(check)

        while (true) {
          // For example, a 15 minute interval with the last run 4 minutes ago gives an 11 minute
          // wait. With no run yet the age is infinite, so remaining is negative infinity and is
          // raised to MINIMUM_WAIT.
          val remaining = check.interval - ageOf(check.name)
          val woken = withTimeoutOrNull(remaining.coerceAtLeast(MINIMUM_WAIT)) { wake.receive() }
          if (woken != null) {
            // Wakes queued behind the first merge into the smallest threshold. A focus wake of 5
            // minutes followed by a kick of zero yields zero and forces a run. A timeout leaves
            // woken null and runs straight away.
            val gap = drain(wake)?.let { minOf(it, woken) } ?: woken
            // The last run is more recent than this wake asks for; keep waiting.
            if (ageOf(check.name) < gap) continue
          }
          runOnce(check)
        }
      }
  }

  private suspend fun runOnce(check: PeriodicCheck) {
    // The start time is recorded before the check runs, so the interval is measured start to
    // start, and a failed or cancelled run still counts as a run.
    val startedAt = LastRun(monotonicMillis(), nowMillis())
    synchronized(lastRuns) { lastRuns[check.name] = startedAt }

    updateState(check.name) { it.copy(isRunning = true, lastRunAtMillis = startedAt.wallMillis) }
    var finished = false
    var lastError: String? = null
    try {
      try {
        check.check()
      } catch (e: Throwable) {
        // Rethrow cancellation only when this coroutine itself is cancelled.
        if (e is CancellationException) currentCoroutineContext().ensureActive()
        Logger.warn("Periodic check ${check.name} failed, retrying at its next turn: $e")
        lastError = e.message ?: e::class.simpleName
      }
      finished = true
    } finally {
      // An interrupted run keeps the previous error.
      updateState(check.name) { it.copy(isRunning = false, lastError = if (finished) lastError else it.lastError) }
    }
  }

  /**
   * Time since the last recorded run, from whichever of monotonic and wall time reads
   * larger: after suspension the two differ by the time slept. [Duration.INFINITE] when
   * nothing has run yet — every period is overdue.
   */
  private fun ageOf(name: String): Duration {
    val startedAt = synchronized(lastRuns) { lastRuns[name] } ?: return Duration.INFINITE
    // For example, after a run recorded at monotonic 1000 and wall 50000, readings of 2000 and
    // 80000 give max(1000, 30000), which is 30 seconds.
    return maxOf(monotonicMillis() - startedAt.monotonicMillis, nowMillis() - startedAt.wallMillis).milliseconds
  }

  // Relevance comes from the published state, so a kick sent before drive has seen the check's
  // relevance is dropped. An unknown name reads as irrelevant.
  private fun isRelevant(name: String): Boolean = _states.value.find { it.name == name }?.isRelevant ?: false

  private fun updateState(
    name: String,
    transform: (PeriodicCheckState) -> PeriodicCheckState,
  ) {
    _states.update { states -> states.map { if (it.name == name) transform(it) else it } }
  }

  private companion object {
    // Lower bound for the wait between runs, so the timeout never reaches zero or below.
    val MINIMUM_WAIT = 1.milliseconds

    /** Discards pending kicks and returns the shortest pending gap (null if empty). */
    fun drain(channel: Channel<Duration>): Duration? {
      var shortest: Duration? = null
      while (true) {
        // tryReceive never suspends, so the loop stops at the first empty or closed result.
        val gap = channel.tryReceive().getOrNull() ?: break
        shortest = shortest?.let { minOf(it, gap) } ?: gap
      }
      return shortest
    }
  }
}
