/*
 * Renders a developer panel listing every periodic check the runner tracks, with its relevance,
 * interval, last run time, running flag and last error, plus a button per check that asks the
 * runner to run it at once. The runner comes from Koin unless a caller passes one, and its state
 * flow is collected so the list recomposes on every new snapshot.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veltanix.manager.features.app_checks.PeriodicCheckRunner
import com.veltanix.manager.features.app_dev.ui.components.DevContainer
import com.veltanix.manager.features.app_dev.ui.components.StateRow
import com.veltanix.manager.ui_components.buttons.PhaseButton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.koin.compose.koinInject

@Composable
fun PeriodicChecksSection(runner: PeriodicCheckRunner = koinInject()) {
    DevContainer(title = "Periodic checks", isFolded = false) {
        val states by runner.states.collectAsState()

        Text(
            text = "Relevant checks run when they become relevant, every interval, " +
                "and when the app comes back to the front.",
            style = MaterialTheme.typography.bodySmall,
        )

        states.forEach { state ->
            Spacer(Modifier.height(12.dp))
            Text(text = state.name, style = MaterialTheme.typography.titleSmall)
            StateRow(label = "Relevant", value = if (state.isRelevant) "yes" else "no")
            StateRow(label = "Interval", value = state.interval.toString())
            StateRow(
                label = "Last run",
                value = state.lastRunAtMillis?.let { clockTime(it) } ?: "never",
            )
            // The row appears only while the check runs; there is no "no" row.
            if (state.isRunning) StateRow(label = "Running", value = "yes")
            state.lastError?.let { StateRow(label = "Last error", value = it) }
            PhaseButton(
                text = "Run ${state.name} now",
                modifier = Modifier.fillMaxWidth(),
                onClick = { runner.checkNow(state.name) },
            )
        }
    }
}

/**
 * The time of day uses the device's default time zone with the date dropped; a new formatter is
 * built on each call, so none is shared.
 */
private fun clockTime(epochMillis: Long): String =
    SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(Date(epochMillis))
