/*
 * Runs a firmware stress test through the service and mirrors its progress, status and timing into
 * Compose state that the caller passes in. Success, failure and cancellation each set their own
 * status text. On every exit, the elapsed time is recorded and the run target and job are cleared.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTarget
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTestProgress
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTestService
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.Job

internal suspend fun runFirmwareStressTest(
  service: FirmwareStressTestService,
  target: FirmwareStressTarget,
  cycleCount: Int,
  start: TimeSource.Monotonic.ValueTimeMark,
  progressState: MutableState<FirmwareStressTestProgress?>,
  statusState: MutableState<String?>,
  elapsedState: MutableState<Duration>,
  runTargetState: MutableState<FirmwareStressTarget?>,
  runJobState: MutableState<Job?>,
) {
  var progress by progressState
  var status by statusState
  var elapsed by elapsedState
  var runTarget by runTargetState
  var runJob by runJobState
  try {
    val result = service.runFirmwareStressTest(target, cycleCount) { progressValue ->
      progress = progressValue
      status = progressValue.message
    }

    result.onSuccess {
      // This reads the last progress callback; if none arrived, the retry count is zero and the
      // retry suffix is left out.
      val retryCount = progress?.passedAfterRetryCount ?: 0
      val retryDescription = if (retryCount > 0) ", $retryCount after retries" else ""
      status = "Done: $cycleCount/$cycleCount cycles passed$retryDescription"
    }.onFailure { error ->
      Logger.error("Dev firmware stress test failed", error)
      status = "Failed: ${error.message ?: error}"
    }
  } catch (e: CancellationException) {
    val lastProgress = progress
    val detail = lastProgress?.let { progressValue ->
      " during cycle ${progressValue.cycleNumber}/${progressValue.totalCycles}"
    }.orEmpty()
    status = "Stopped$detail"
    // Rethrown so that the coroutine still ends as cancelled after the stopped status has been
    // set.
    throw e
  } finally {
    // Clearing the target and job here lets a new run start, whatever the outcome of this one.
    elapsed = start.elapsedNow()
    runTarget = null
    runJob = null
  }
}
