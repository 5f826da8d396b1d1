/*
 * Runs a fixed number of flash cycles against one target and counts how many cycles passed, passed
 * after retries, or failed. The public entry point claims the shared running flag, keeps the
 * target's device flow collected in a sibling coroutine, and turns any thrown error into a failed
 * Result. Each cycle goes through a readiness check, a flash that cannot be cancelled, a settle
 * wait and a readback, in that order. The run stops early only when the target is not ready before
 * a flash or does not come back after one.
 */
package com.veltanix.manager.features.app_dev.firmware_stress

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_monitoring.UsbBusySignal
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect

/**
 * Runs the dev firmware stress test for a [FirmwareStressTarget]: the target's embedded firmware
 * is flashed for the given number of cycles, and each cycle waits for the devices to come back
 * ([awaitDevicesReady]) and verifies the flash. Progress and cycle outcomes are reported through
 * the progress callback and the log. Only one run can be active at a time.
 *
 * Before every flash the target has to be ready, including no busy USB signal for the target's
 * family. A failed flash that left the target stuck is not waited on. A target that isn't ready
 * before a flash, or that doesn't come back after it, stops the run.
 *
 * Hub monitoring runs for the duration of the run. A flash in flight is not interrupted by a
 * stop; the run stops once that flash has finished.
 */
class FirmwareStressTestService(
    private val usbBusySignals: List<UsbBusySignal>,
    private val running: MutableStateFlow<Boolean>,
) {
    suspend fun runFirmwareStressTest(
        target: FirmwareStressTarget,
        cycleCount: Int,
        onProgress: suspend (FirmwareStressTestProgress) -> Unit,
    ): Result<Unit> {
        // The compare-and-set claims the flag in one atomic step. A rejected call returns before
        // the try, so the finally below never clears a flag that another run holds.
        if (!running.compareAndSet(expect = false, update = true)) {
            return Result.failure(IllegalStateException("Firmware stress test already running"))
        }
        return try {
            coroutineScope {
                // Collecting the device flow only keeps the target's monitoring active while the
                // cycles run. The collected values are discarded.
                val monitoring = launch { target.devices().collect() }
                try {
                    runCycles(
                        target = target,
                        cycleCount = cycleCount,
                        onProgress = onProgress,
                    )
                } finally {
                    // coroutineScope waits for all of its children, so the scope could not return
                    // while the monitoring job was still collecting.
                    monitoring.cancel()
                }
            }
        } catch (e: CancellationException) {
            // A stop is logged and passed on.
            Logger.info("Dev firmware stress test [${target.family.name}] stopped")
            // The cancellation is rethrown so that the caller's stop still takes effect. It is not
            // turned into a Result.
            throw e
        } catch (
            @Suppress("TooGenericExceptionCaught")
            e: Throwable,
        ) {
            // Anything that stops the run ends up here; it is logged and returned as the result.
            Logger.info(
                "Dev firmware stress test [${target.family.name}] aborted: ${e::class.simpleName}: ${e.message}",
            )
            // This also catches the require and IllegalStateException failures from runCycles, so
            // those reach the caller as a failed Result rather than an exception.
            Result.failure(e)
        } finally {
            // The flag is cleared on success, on failure and on cancellation alike.
            running.value = false
        }
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod", "CognitiveComplexMethod")
    private suspend fun runCycles(
        target: FirmwareStressTarget,
        cycleCount: Int,
        onProgress: suspend (FirmwareStressTestProgress) -> Unit,
    ): Result<Unit> {
        // A cycle count of zero or less throws IllegalArgumentException, which the caller returns
        // as a failure.
        require(cycleCount > 0) { "Cycle count must be greater than 0" }
        val shipped = requireNotNull(target.embeddedFirmware()) { "No embedded firmware" }
        Logger.info(
            "Dev firmware stress test [${target.family.name}]: $cycleCount cycles of $shipped",
        )

        // The tallies are read by report when it is called, not when it is defined. The CycleDone
        // report therefore already shows this cycle's result.
        var passed = 0
        var retried = 0
        var failed = 0

        for (cycle in 1..cycleCount) {
            val cycleTag = "[${target.family.name}] cycle $cycle/$cycleCount"
            val cycleStart = TimeSource.Monotonic.markNow()
            // This is defined inside the loop so that it captures the current cycle number.
            suspend fun report(
                step: FirmwareStressTestProgress.Step,
                flashProgress: Float = 0f,
                note: String? = null,
            ) = onProgress(
                FirmwareStressTestProgress(
                    cycleNumber = cycle,
                    totalCycles = cycleCount,
                    step = step,
                    passedCount = passed,
                    failedCount = failed,
                    passedAfterRetryCount = retried,
                    stepFraction = flashProgress,
                    detail = note,
                ),
            )

            report(FirmwareStressTestProgress.Step.CheckingDevices)
            // A target that is not ready stops the whole run. It is not counted as a failed cycle.
            notReadyReason(target)?.let {
                throw IllegalStateException("Dev firmware stress $cycleTag: $it")
            }

            report(FirmwareStressTestProgress.Step.Flashing, note = "0%")
            // Progress is treated as a fraction and truncated. For example, 0.456 is shown as
            // "45%".
            val flashResult = flash(target) {
                report(FirmwareStressTestProgress.Step.Flashing, it, "${(it * 100).toInt()}%")
            }
            // A stop takes effect here, once the flash has finished.
            coroutineContext.ensureActive()
            val flashed = flashResult.getOrNull()
            val thrown = flashResult.exceptionOrNull()
            // A retries label is kept only when the flash succeeded and reported retries.
            val retries = flashed?.takeIf { it.hasRetries }?.retriesLabel()
            if (thrown != null) {
                Logger.warn(
                    "Dev firmware stress $cycleTag flash failed: " +
                        "${thrown::class.simpleName}: ${thrown.message}",
                )
            }

            // A failed flash that left the target stuck is not waited on: waiting for "ready"
            // would trade the real error for a timeout, while the repair path is the recovery
            // screen. The target says whether its state is stuck; `null` keeps waiting.
            val brickedReason = thrown?.let { target.stuckReason() }

            // A stuck target skips the reboot wait. A flash that failed but left the target
            // unstuck is still waited on, so that the next cycle can begin.
            val rebootFailure: String? = when {
                brickedReason != null ->
                    "the failed flash left the $brickedReason, repair it from the recovery screen"

                else -> {
                    report(
                        FirmwareStressTestProgress.Step.WaitingReboot,
                        note = if (thrown != null) "flash failed" else null,
                    )
                    if (awaitDevicesReady(target)) {
                        null
                    } else {
                        "devices did not come back within $REBOOT_TIMEOUT " +
                            "(${notReadyReason(target)})"
                    }
                }
            }

            // Readback runs only after a clean flash and a successful reboot. Otherwise the
            // earlier error is already the cause.
            val readbackError = if (thrown == null && rebootFailure == null) {
                report(FirmwareStressTestProgress.Step.Verifying)
                target.verifyFlashed()
            } else {
                null
            }

            // The first error wins, in this order: the flash exception, then the reboot failure,
            // then the readback result. For example, a flash that throws and leaves the target
            // stuck reports the exception text here, and the stuck reason still stops the run
            // below.
            val cycleError = thrown?.let { "${it::class.simpleName}: ${it.message}" }
                ?: rebootFailure
                ?: readbackError

            if (cycleError == null) {
                passed++
            } else {
                failed++
            }
            // A cycle that also failed counts as failed only.
            if (cycleError == null && retries != null) retried++
            val outcome = when {
                // For example, a flash that succeeded with retries and then passed readback
                // increments both passed and retried, and its outcome reads "passed after
                // retries".
                cycleError != null -> "FAILED ($cycleError)"
                retries != null -> "passed after retries ($retries)"
                else -> "passed"
            }
            Logger.info(
                "Dev firmware stress $cycleTag $outcome in ${cycleStart.elapsedNow().inWholeSeconds}s " +
                    "(passed=$passed, retried=$retried, failed=$failed)",
            )
            report(
                FirmwareStressTestProgress.Step.CycleDone,
                flashProgress = 1f,
                note = cycleError?.let { "FAILED: $it" } ?: outcome,
            )
            // The cycle is counted and reported before the throw, so the final progress update
            // still reflects it.
            if (rebootFailure != null) {
                throw IllegalStateException("Dev firmware stress $cycleTag: $rebootFailure")
            }
        }

        // For example, with 3 cycles where cycle 2 fails readback, the counts are passed=2 and
        // failed=1, and the message is "1 of 3 cycles failed, 0 passed after retries".
        return if (failed == 0) {
            Result.success(Unit)
        } else {
            Result.failure(
                IllegalStateException(
                    "$failed of $cycleCount cycles failed, $retried passed after retries",
                ),
            )
        }
    }

    /**
     * Flashes on NonCancellable so a stop never interrupts a flash. The flash's progress callback
     * only updates a state flow; a sibling coroutine relays the latest value to [onFlashProgress].
     */
    private suspend fun flash(
        target: FirmwareStressTarget,
        onFlashProgress: suspend (Float) -> Unit,
    ) = withContext(NonCancellable) {
        // This scope runs inside NonCancellable, so the flash and the relay both keep running
        // through a stop. The scope returns only after the relay has been cancelled.
        coroutineScope {
            // A StateFlow keeps only the latest value. A slow onFlashProgress therefore skips
            // intermediate percentages instead of slowing down the flash.
            val progress = MutableStateFlow(0f)
            val relay = launch { progress.collect { onFlashProgress(it) } }
            try {
                // getOrThrow turns a failed Result from flashAll into an exception. The catch then
                // wraps it again, so thrown exceptions and returned failures reach runCycles in
                // the same form.
                Result.success(target.flashAll { progress.value = it }.getOrThrow())
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                relay.cancel()
            }
        }
    }

    /**
     * Ready means `notReadyReason() == null` continuously for [REBOOT_SETTLE]: one clean probe
     * proves nothing while a device is still re-enumerating. False when that doesn't happen
     * within [REBOOT_TIMEOUT].
     */
    private suspend fun awaitDevicesReady(target: FirmwareStressTarget): Boolean =
        withTimeoutOrNull(REBOOT_TIMEOUT) {
            // This is null whenever the latest probe was not clean. The settle window starts again
            // from the next clean probe.
            var stableSince: TimeSource.Monotonic.ValueTimeMark? = null
            // For example, if probes are clean from 1.0s onward, the mark is set at 1.0s and the
            // loop ends at the first poll at or after 6.0s. A single unclean poll resets the mark.
            while (stableSince == null || stableSince.elapsedNow() < REBOOT_SETTLE) {
                delay(REBOOT_POLL_INTERVAL)
                // The readiness check also includes the USB busy signals, so a busy family blocks
                // readiness just as a device that has not returned does.
                stableSince = if (notReadyReason(target) == null) {
                    stableSince ?: TimeSource.Monotonic.markNow()
                } else {
                    null
                }
            }
            true
        } ?: false

    /**
     * Null when it is safe to issue a flash write. A busy USB signal for the target's family
     * comes before the target's own reason.
     */
    private suspend fun notReadyReason(target: FirmwareStressTarget): String? =
        "USB busy with another operation".takeIf {
            // The elvis operator means the target's own check is called only when no matching busy
            // signal is active.
            usbBusySignals.any { it.family == target.family && it.isUsbBusy() }
        } ?: target.notReadyReason()

    private companion object {
        /** A post-flash reboot that doesn't finish in this long is an error, not something to spin on. */
        val REBOOT_TIMEOUT = 60.seconds

        /** The clean-probe window that has to hold before the next flash may start. */
        val REBOOT_SETTLE = 5.seconds
        // At this interval, a full settle window is about 20 consecutive clean probes.
        val REBOOT_POLL_INTERVAL = 250.milliseconds
    }
}
