/*
 * Builds the pieces of the monitoring configuration screen: a strip naming the selected devices,
 * dismissible error and warning banners, a recording section with date and time dialogs, and a
 * list of per-series polling overrides. Data comes in from MonitoringState or plain parameters,
 * and every user choice goes back out through callback lambdas. The only state kept here is the
 * flags that show or hide each dialog, plus the picker states. Every section draws inside the
 * shared SectionCard container.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.DeviceHub
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringState

/**
 * Shows the selected devices as one line, or a "none selected" label when there are none.
 */
@Composable
private fun DeviceStrip(state: MonitoringState) {
    // Prefers the deviceIds list and falls back to the single deviceId only when that list is
    // empty; for example, an empty list with deviceId "A1" gives ["A1"], while an empty list with
    // a blank deviceId gives [] and so the placeholder text.
    val ids = state.deviceIds.ifEmpty { state.deviceId.takeIf { it.isNotBlank() }?.let { listOf(it) }.orEmpty() }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
        shape = RoundedCornerShape(18.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Icon(Icons.Filled.DeviceHub, ComposeA11yStrings.DEVICE_ICON, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.secondary)
            DeviceStripText(
                text = if (ids.isEmpty()) ComposeA11yStrings.NO_DEVICES_SELECTED else ids.joinToString(" • "),
                emphasized = true
            )
        }
    }
}

/**
 * The content description is set to the whole string, so accessibility services get the full
 * device list even when the visible text is cut to one line with an ellipsis; emphasized also
 * marks the text as a heading.
 */
@Composable
private fun DeviceStripText(text: String, emphasized: Boolean) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.semantics {
            contentDescription = text
            if (emphasized) heading()
        }
    )
}

/**
 * Banners stack in a fixed order: the missing-device banner, then the error, then the warning. The
 * error and warning appear only when their value is non-null, and dismissing one calls its own
 * clear callback.
 */
@Composable
private fun ConfigurationBanners(state: MonitoringState, callbacks: MonitoringConfigurationCallbacks) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        MissingDeviceIdBanner(state.needsDeviceId)
        state.error?.let { MonitoringBannerMessage(ComposeA11yStrings.ERROR, it, MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.onErrorContainer, Modifier.fillMaxWidth(), onDismiss = callbacks.onClearError) }
        state.warning?.let { MonitoringBannerMessage(ComposeA11yStrings.WARNING, it, MaterialTheme.colorScheme.tertiaryContainer, MaterialTheme.colorScheme.onTertiaryContainer, Modifier.fillMaxWidth(), onDismiss = callbacks.onClearWarning) }
    }
}

/**
 * Shared container for the sections. The caller's modifier comes first and fillMaxWidth is added
 * after it, and the content runs in ColumnScope, so children can use column-only modifiers and get
 * 8.dp spacing under the bold heading.
 */
@Composable
fun SectionCard(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)
    ) {
        Column(Modifier.padding(horizontal = 12.dp, vertical = 10.dp).semantics { contentDescription = title }, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, modifier = Modifier.semantics { heading() })
            content()
        }
    }
}

/**
 * Picks an interval start date and time through two dialogs and a polling unit. Each pick is
 * passed out at once through its callback and is not stored here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RecordingParamSection(
    title: String,
    intervalUnit: PollingIntervalUnit,
    onIntervalDateSelected: (Long) -> Unit,
    onIntervalUnitSelected: (PollingIntervalUnit) -> Unit,
    selectedDateMillis: Long?,
    selectedTime: Pair<Int, Int>?,
    onUseForAllToggled: (Boolean) -> Unit,
    onIntervalTimeSelected: (Int, Int) -> Unit
) {
    // Recomputed on every recomposition as now plus 6 × 60 × 60,000 = 21,600,000 ms, six hours
    // ahead, so it is used both as the picker's first date and as the OK fallback.
    val defaultIntervalMillis = System.currentTimeMillis() + 6 * 60 * 60_000L
    var showIntervalDatePicker by remember { mutableStateOf(false) }
    var showIntervalTimePicker by remember { mutableStateOf(false) }
    // The remembered picker states read their initial values only when first created, so a later
    // change to selectedDateMillis or selectedTime does not reset a picker that already exists.
    val intervalDateState = rememberDatePickerState(initialSelectedDateMillis = selectedDateMillis ?: defaultIntervalMillis)
    // A null selectedTime opens the picker at 00:00 in 24-hour mode.
    val intervalTimeState = rememberTimePickerState(
        initialHour = selectedTime?.first ?: 0,
        initialMinute = selectedTime?.second ?: 0,
        is24Hour = true
    )

    SectionCard(title = title) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(5.dp)) {
            // Each button only raises its dialog flag. The icons pass a null description because
            // the button's semantics already give the label.
            IconButton(
                onClick = { showIntervalDatePicker = true },
                modifier = Modifier.weight(1f).semantics { contentDescription = ComposeA11yStrings.DATE_FROM }
            ) {
                Icon(Icons.Filled.DateRange, null)
            }
            IconButton(
                onClick = { showIntervalTimePicker = true },
                modifier = Modifier.weight(1f).semantics { contentDescription = ComposeA11yStrings.TIME_FROM }
            ) {
                Icon(Icons.Filled.Schedule, null)
            }
        }
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            PollingIntervalField(intervalUnit, Modifier.weight(1f), onIntervalUnitSelected)
            // The chip always reports true; this section has no way to send false.
            AssistChip(
                onClick = { onUseForAllToggled(true) },
                label = { Text(ComposeA11yStrings.USE_FOR_ALL_SERIES, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                modifier = Modifier.semantics { contentDescription = ComposeA11yStrings.USE_FOR_ALL_SERIES }
            )
        }
    }

    // Confirming sends the date and closes the dialog. Cancel and outside dismissal only close it,
    // so the callback never fires for them.
    if (showIntervalDatePicker) {
        DatePickerDialog(
            onDismissRequest = { showIntervalDatePicker = false },
            confirmButton = {
                // Falls back to the default interval when no date was picked
                TextButton(onClick = {
                    onIntervalDateSelected(intervalDateState.selectedDateMillis ?: defaultIntervalMillis)
                    showIntervalDatePicker = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showIntervalDatePicker = false }) { Text("Cancel") }
            }
        ) { DatePicker(intervalDateState) }
    }
    // On confirm, the hour (0–23) and minute (0–59) are sent together, then the dialog closes.
    if (showIntervalTimePicker) {
        AlertDialog(
            onDismissRequest = { showIntervalTimePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    onIntervalTimeSelected(intervalTimeState.hour, intervalTimeState.minute)
                    showIntervalTimePicker = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showIntervalTimePicker = false }) { Text("Cancel") }
            },
            text = { TimePicker(intervalTimeState) }
        )
    }
}

/**
 * When collapsed, the card shows only its title. When expanded, it lists one override row per
 * series, in the given order.
 */
@Composable
private fun PollingOverrideSection(
    series: List<SeriesDefinition>,
    perSeriesPollingMillis: Map<String, Long?>,
    expanded: Boolean,
    onPollingPatchOpenChanged: (String, Boolean) -> Unit,
    onPollingIntervalChanged: (String, Long?) -> Unit
) {
    SectionCard(title = "Polling overrides") {
        if (expanded) {
            LazyColumn {
                // Rows are keyed by series id, so ids must be unique, because LazyColumn rejects
                // duplicate keys. A series missing from the map and one mapped to null both give
                // the row a null interval.
                items(series, key = { it.id }) { item ->
                    val currentMillis = perSeriesPollingMillis[item.id]
                    PollingOverrideRow(item, currentMillis, onPollingPatchOpenChanged, onPollingIntervalChanged)
                }
            }
        }
    }
}
