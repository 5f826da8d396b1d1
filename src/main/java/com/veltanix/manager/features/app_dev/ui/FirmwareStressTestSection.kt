/*
 * Renders a developer panel that runs a repeated flash-erase firmware test against the devices of
 * the selected product and shows its progress live. Stress targets are looked up in the Koin scope
 * by installed product family name, and the one whose family matches the selected entry's product
 * type is used unless a run has already pinned a target. Start launches runFirmwareStressTest in
 * the composition's coroutine scope, and its progress callback writes into remembered state, which
 * recomposes the counters, progress bar and status line. The job reference doubles as the running
 * flag, so the runner clears it when the run ends; Stop cancels that job, which the service sees
 * once a flash in progress has finished.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressDevice
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTarget
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTestProgress
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTestService
import com.veltanix.manager.features.app_dev.ui.components.DevContainer
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.texts.PhaseTextField
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import org.koin.core.qualifier.named

@Composable
fun FirmwareStressTestSection(
    phaseSelectionService: PhaseSelectionService,
    firmwareStressTestService: FirmwareStressTestService
) {
    val scope = rememberCoroutineScope()
    val koinScope = currentKoinScope()
    // Stress targets registered per installed product family
    val targets = remember(koinScope) {
        // InstalledProducts is resolved with get(), but targets use getOrNull, so families with no
        // target registered under their name are dropped by mapNotNull instead of failing. The
        // list is rebuilt only when koinScope changes.
        val installedProducts: InstalledProducts = koinScope.get()
        installedProducts.families.mapNotNull {
            koinScope.getOrNull<FirmwareStressTarget>(named(it.name))
        }
    }
    val selectedEntry by phaseSelectionService.selectedEntry.collectAsState()
    // The count is kept as text so the field can hold any typed value; it is parsed at display
    // time, and the default gives ten cycles.
    var stressTestCount by remember { mutableStateOf("10") }
    // Non-null exactly from launch until the launched block clears it after the service returns,
    // which is what isStressTestRunning reads.
    val stressTestJobState = remember { mutableStateOf<Job?>(null) }
    var stressTestJob by stressTestJobState
    // Pins the target for the length of a run, so changing the product selection mid-run changes
    // neither the shown target nor the collected device list.
    val activeStressTestTargetState = remember { mutableStateOf<FirmwareStressTarget?>(null) }
    var activeStressTestTarget by activeStressTestTargetState
    var stressTestStopRequested by remember { mutableStateOf(false) }
    val stressTestProgressState = remember { mutableStateOf<FirmwareStressTestProgress?>(null) }
    var stressTestProgress by stressTestProgressState
    val stressTestStatusState = remember { mutableStateOf<String?>("Idle") }
    var stressTestStatus by stressTestStatusState
    var stressTestStartedAt by remember { mutableStateOf<TimeMark?>(null) }
    val stressTestElapsedState = remember { mutableStateOf(Duration.ZERO) }
    var stressTestElapsed by stressTestElapsedState
    val isStressTestRunning = stressTestJob != null
    val selectedTarget = activeStressTestTarget
        ?: targets.firstOrNull { it.family == selectedEntry?.productType }
    // Refreshes the elapsed time once per second while a run is active
    LaunchedEffect(isStressTestRunning) {
        val startedAt = stressTestStartedAt
        while (isStressTestRunning && startedAt != null) {
            stressTestElapsed = startedAt.elapsedNow()
            delay(1.seconds)
        }
    }
    DevContainer("Firmware stress test", isFolded = false) {
        // Remembered per target so the device flow is collected again only when the target
        // changes; with no target an empty list keeps the start button disabled.
        val devices by remember(selectedTarget) {
            selectedTarget?.devices() ?: flowOf(emptyList())
        }.collectAsState(initial = emptyList())
        // Reloaded whenever the target changes; the value is null while loading or when no
        // firmware is returned, and a null blocks canStart.
        val embeddedFirmware by produceState<String?>(initialValue = null, selectedTarget) {
            loadEmbeddedFirmware(selectedTarget)
        }
        val iterations = stressTestCount.toIntOrNull()
        // all() is true on an empty list, so the isNotEmpty check keeps "no devices" from counting
        // as ready.
        val allDevicesReady = devices.isNotEmpty() && devices.all(FirmwareStressDevice::isReady)
        // Each condition must hold; for example "0" parses to 0 and fails the positive check, and
        // an empty field parses to null.
        val canStart = !isStressTestRunning &&
            selectedTarget != null &&
            allDevicesReady &&
            iterations != null &&
            iterations > 0 &&
            embeddedFirmware != null
        val group =
            "No firmware stress test for ${selectedEntry?.productName} " +
                "(${selectedEntry?.productType?.name})."
        // With a target, the family is shown plus the selected product and serial if any; without
        // one, the text tells apart no selection from a product that has no registered target.
        val title = if (selectedTarget != null) {
            "Target: ${selectedTarget.family.name}" +
                (selectedEntry?.let { " - ${it.productName} (${it.serialNumber})" } ?: "")
        } else if (selectedEntry == null) {
            "No product selected."
        } else {
            group
        }
        Text(
            text = title,
            style = MaterialTheme.typography.bodySmall,
            color = if (selectedTarget != null) {
                MaterialTheme.colorScheme.onSurface
            } else {
                MaterialTheme.colorScheme.error
            }
        )
        devices.forEach { device ->
            Spacer(modifier = Modifier.height(4.dp))
            FirmwareStressDeviceLine(device)
        }
        Spacer(modifier = Modifier.height(12.dp))
        PhaseTextField(
            value = stressTestCount,
            onValueChange = { value ->
                stressTestCount = value.filter(Char::isDigit).take(3)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = !isStressTestRunning,
            label = { Text("Flash-erase cycles") }
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "Embedded firmware: ${embeddedFirmware ?: "missing"}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Stays at zero until the first progress callback and after a new start, because progress
        // is reset to null.
        val overallProgress = stressTestProgress?.overallFraction ?: 0f
        LinearProgressIndicator(
            progress = { overallProgress },
            modifier = Modifier.fillMaxWidth(),
            gapSize = (-5).dp,
            drawStopIndicator = {}
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Truncates rather than rounds, so a fraction of 0.456 shows as 45%.
        Text(
            text = "Progress: ${(overallProgress * 100).toInt()}%",
            style = MaterialTheme.typography.bodySmall
        )
        stressTestProgress?.let { progress ->
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "Cycle ${progress.cycleNumber}/${progress.totalCycles} - ${progress.step.label}",
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "Passed: ${progress.passedCount} (after retries: ${progress.passedAfterRetryCount}) - " +
                    "Failed: ${progress.failedCount}",
                style = MaterialTheme.typography.bodySmall,
                color = if (progress.failedCount > 0) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurface
                }
            )
        }
        if (stressTestStartedAt != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "Elapsed: ${stressTestElapsed.inWholeSeconds.seconds}",
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            PhaseButton(
                text = when {
                    isStressTestRunning -> "Running..."
                    selectedTarget == null -> "Not available"
                    !allDevicesReady -> "Devices not ready"
                    else -> "Start firmware stress test"
                },
                modifier = Modifier.weight(1f),
                enabled = canStart,
                isLoading = isStressTestRunning,
                onClick = {
                    val cycles = iterations
                    val target = selectedTarget
                    if (cycles != null && target != null) {
                        // Held in a local so the final elapsed write inside the job uses the same
                        // start as the ticker.
                        val startedAt = TimeSource.Monotonic.markNow()
                        // All state from any earlier run is reset before the job exists, so the
                        // first recomposition with the running flag set shows a clean slate.
                        stressTestStopRequested = false
                        stressTestProgress = null
                        stressTestStatus = "Starting"
                        stressTestStartedAt = startedAt
                        stressTestElapsed = Duration.ZERO
                        activeStressTestTarget = target
                        // Launched in the composition scope, so leaving the screen cancels the
                        // run.
                        // The runner records the final elapsed time, because the ticker effect
                        // stops as soon as the job is cleared, and releases the pinned target so
                        // that the selection drives the target again, on a stop too.
                        stressTestJob = scope.launch {
                            runFirmwareStressTest(
                                firmwareStressTestService, target, cycles, startedAt, stressTestProgressState,
                                stressTestStatusState, stressTestElapsedState, activeStressTestTargetState, stressTestJobState,
                            )
                        }
                    }
                }
            )
            PhaseButton(
                text = if (stressTestStopRequested) "Stopping..." else "Stop",
                modifier = Modifier.weight(1f),
                enabled = isStressTestRunning && !stressTestStopRequested,
                onClick = {
                    stressTestStopRequested = true
                    stressTestJob?.cancel()
                }
            )
        }
        // Shown only between a stop request and the end of the job.
        if (stressTestStopRequested && isStressTestRunning) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Stop requested: a flash in progress finishes first.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        val status = stressTestStatus.orEmpty()
        Text(
            text = status,
            style = MaterialTheme.typography.bodySmall,
            color = if (status.startsWith("Failed") || status.contains("FAILED")) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.onSurface
            }
        )
    }
}

/**
 * Shows "-" for a missing serial and "?" for an unknown version, colored by the same isReady check
 * that gates the start button.
 */
@Composable
private fun FirmwareStressDeviceLine(device: FirmwareStressDevice) {
    val text = "${device.name}: ${device.serialNumber ?: "-"} - ${device.status} - fw ${device.version ?: "?"}"
    Text(
        text = text,
        style = MaterialTheme.typography.bodySmall,
        color = if (device.isReady) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.error
        }
    )
}
