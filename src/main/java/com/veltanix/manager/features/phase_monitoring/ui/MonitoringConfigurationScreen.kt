/*
 * Renders the monitoring setup screen from a MonitoringState snapshot and sends every user action
 * out through MonitoringConfigurationCallbacks. Saveable local state holds the interval text and
 * unit, an edited flag and the schedule end date and time. The text and unit are parsed into a
 * millisecond polling interval, which is pushed to the state and also gates and launches
 * recording. Two effects keep the text field and the state's slotIntervalMs in step both ways. A
 * pill tab row switches between graph and series layout panes and session panes for recording and
 * polling overrides.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringState
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.tabs.PhasePillTabRow

import kotlin.math.roundToLong
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import com.veltanix.manager.features.phase_monitoring.redux.PrefsStatus
import com.veltanix.manager.utils.illuminate
import com.veltanix.manager.utils.linearGradientBackground
import com.veltanix.manager.utils.roundedBorder
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import com.veltanix.manager.ui_components.texts.PhaseTextField
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.redux.OverrideConfig
import java.time.LocalDateTime
import java.time.LocalTime
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.MutableState
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition

@Composable
fun MonitoringConfigurationScreen(
    state: MonitoringState,
    callbacks: MonitoringConfigurationCallbacks,
) {
    // The interval is kept as text so partial input survives recomposition and configuration
    // changes; the holder objects themselves are handed to RecordingPane, which writes into them.
    val intervalTextState = rememberSaveable { mutableStateOf(state.slotIntervalMs.toString()) }
    var intervalText by intervalTextState
    val intervalUnitState = rememberSaveable { mutableStateOf(PollingIntervalUnit.Milliseconds) }
    var intervalUnit by intervalUnitState
    // Read only here; RecordingPane receives the holder and can set it, which stops the reset
    // effect below from overwriting the user's text.
    val intervalEditedState = rememberSaveable { mutableStateOf(false) }
    val intervalEdited by intervalEditedState
    val endDateState = rememberSaveable { mutableStateOf<Long?>(null) }
    val endDate by endDateState
    val endTimeState = rememberSaveable { mutableStateOf<Pair<Int, Int>?>(null) }
    val endTime by endTimeState
    var selectedTab by rememberSaveable { mutableStateOf(ConfigurationTab.Layout) }
    // For example, "1.5" with a unit whose millisMultiplier is 1000 gives 1500; "0.4" with a
    // multiplier of 1 rounds to 0 and, like non-numeric or negative text, becomes null.
    val parsedPollingIntervalMs = intervalText.toDoubleOrNull()
        ?.let { value -> (value * intervalUnit.millisMultiplier).roundToLong() }
        ?.takeIf { milliseconds -> milliseconds > 0L }

    // Reruns whenever the parsed value changes and reports it only when valid and different from
    // the state, so the state echoing the same value back does not call the callback again.
    LaunchedEffect(parsedPollingIntervalMs) {
        if (parsedPollingIntervalMs != null && parsedPollingIntervalMs != state.slotIntervalMs) {
            callbacks.onSlotIntervalChanged(parsedPollingIntervalMs)
        }
    }

    // When slotIntervalMs changes, the text is reset to raw milliseconds unless the user has
    // edited it; if the text already parses to the new value, it and its unit are left alone.
    LaunchedEffect(state.slotIntervalMs) {
        if (!intervalEdited && (parsedPollingIntervalMs == null || parsedPollingIntervalMs != state.slotIntervalMs)) {
            intervalText = state.slotIntervalMs.toString()
            intervalUnit = PollingIntervalUnit.Milliseconds
        }
    }

    // Passed unchanged to onStart when monitoring begins.
    val scheduleEnd = combineScheduleEndToEpochMillis(endDate, endTime)
    // Keyed on the series list so the id lookup is rebuilt only when that list changes.
    val seriesById = remember(state.series) { state.seriesById() }
    // distinct keeps a series plotted in several graphs from appearing twice, and ids with no
    // definition in seriesById are dropped.
    val enabledSeries = remember(state.graphs, seriesById) {
        state.enabledGraphs
            .flatMap { graph -> graph.plottedSeries }
            .distinct()
            .mapNotNull { seriesId -> seriesById[seriesId] }
    }
    // An enabled override is invalid unless its threshold parses to a number above 0.
    val hasInvalidOverride = enabledSeries.any { definition ->
        val override = state.overrides[definition.id]
        // Overrides of series outside enabledSeries, and disabled overrides, never make this true.
        override?.enabled == true && override.thresholdPercentText.toDoubleOrNull()?.let { it > 0.0 } != true
    }
    // A reason from the state wins; the local checks run only when it is null, and the interval
    // check comes first so just one message shows.
    val startBlockedReason = state.startBlockedReason
        ?: when {
            parsedPollingIntervalMs == null -> "Set a slot interval above 0 in Session"
            hasInvalidOverride -> "Give every enabled override a threshold above 0"
            else -> null
        }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Monitoring",
                style = MaterialTheme.typography.titleLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // Import is disabled while recording is in progress.
            PhaseButton(
                text = "IMPORT CSV",
                modifier = Modifier.height(34.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.magenta),
                enabled = !state.isRecording,
                onClick = callbacks.onImportCsv,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // While recording, the start button is replaced by one that opens the dashboard.
            if (state.isRecording) {
                PhaseButton(
                    text = "OPEN DASHBOARD",
                    modifier = Modifier.height(34.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.green),
                    onClick = callbacks.onOpenDashboard,
                )
            } else {
                // Enabled only when startBlockedReason is null, which requires a non-null parsed
                // interval; the let still repeats that check to get a non-null Long for onStart.
                PhaseButton(
                    text = "START MONITORING",
                    modifier = Modifier.height(34.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.green),
                    enabled = startBlockedReason == null,
                    onClick = {
                        parsedPollingIntervalMs?.let { pollingIntervalMs ->
                            callbacks.onStart(scheduleEnd, pollingIntervalMs)
                        }
                    },
                )
            }
        }

        DeviceStrip(state)

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StatusLine(state, modifier = Modifier.weight(1f))
            // The blocking reason is hidden during recording, when the start button is not shown.
            if (!state.isRecording && startBlockedReason != null) {
                Text(
                    text = startBlockedReason,
                    color = AppColors.grayLight,
                    fontSize = 11.sp,
                    textAlign = TextAlign.End,
                )
            }
        }

        ConfigurationBanners(state, callbacks)

        Spacer(modifier = Modifier.height(8.dp))
        // The exhaustive when means a new ConfigurationTab entry will not compile until it has a
        // label.
        PhasePillTabRow(
            items = ConfigurationTab.entries,
            selectedItem = selectedTab,
            onItemSelected = { selectedTab = it },
            modifier = Modifier.width(320.dp),
            itemLabel = { tab ->
                when (tab) {
                    ConfigurationTab.Layout -> "Layout"
                    ConfigurationTab.Session -> "Session"
                }
            },
        )
        Spacer(modifier = Modifier.height(10.dp))

        when (selectedTab) {
            ConfigurationTab.Layout -> Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Top,
            ) {
                SectionCard(
                    title = "Graphs",
                    modifier = Modifier
                        .width(GRAPH_PANE_WIDTH)
                        .fillMaxHeight(),
                ) {
                    graphListContent(state, callbacks)
                }
                Spacer(modifier = Modifier.width(12.dp))
                // Read once so the card title and SeriesPane use the same graph; with none
                // focused, the title is just "Series".
                val focusedGraph = state.focusedGraph
                SectionCard(
                    title = focusedGraph?.let { "Series in ${it.title}" } ?: "Series",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                ) {
                    seriesPlacementContent(state, focusedGraph, callbacks)
                }
            }

            ConfigurationTab.Session -> Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier
                        .width(RECORDING_PANE_WIDTH)
                        .fillMaxHeight(),
                ) {
                    SectionCard(title = "Recording") {
                        // Edits made in this pane flow back through the shared holders into the
                        // parsing and effects above.
                        recordingSectionContent(
                            edited = intervalEditedState,
                            thresholdText = intervalTextState,
                            pollingUnit = intervalUnitState,
                            intervalValue = endDateState,
                            resolutionValue = endTimeState,
                        )
                    }
                }
                Spacer(modifier = Modifier.width(12.dp))
                SectionCard(
                    title = "Polling override",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                ) {
                    // hasInvalidOverride is the same value that blocks starting, so the pane and
                    // the start button agree.
                    pollingOverrideContent(enabledSeries, state, hasInvalidOverride, callbacks)
                }
            }
        }
    }
}

/**
 * Fixed widths for the left panes; the right pane in each tab takes the remaining width through
 * weight(1f).
 */
private val GRAPH_PANE_WIDTH = 240.dp
private val RECORDING_PANE_WIDTH = 380.dp

/*
 * Builds pieces of the monitoring configuration screen from a MonitoringState: a wrapping strip of
 * device labels, status banners and a titled card container. The banners read the preferences
 * status and the list of unreadable series from the same state, and hand the delete action to the
 * callbacks object. SectionCard is the only public piece and takes its body as a ColumnScope
 * lambda.
 */

@Composable
private fun DeviceStrip(state: MonitoringState) {
    // Items wrap onto new lines when the width runs out, with 6dp between items and 2dp between
    // rows; the items themselves come from deviceStripContent with the same state.
    FlowRow(
        modifier = Modifier.padding(top = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        itemVerticalAlignment = Alignment.CenterVertically,
    ) { deviceStripContent(state) }
}

@Composable
private fun DeviceStripText(
    text: String,
    connected: Boolean,
) {
    // The connected flag only changes the colour, grayLight when true and gray otherwise; long
    // labels are cut to one line with an ellipsis.
    Text(
        text = text,
        color = if (connected) AppColors.grayLight else AppColors.gray,
        fontSize = 11.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.padding(end = 10.dp),
    )
}

/** Banners for a read-only account (with its reason), a signed-out user, and saved
 *  series that cannot be read, with a button to delete those series. */
@Composable
private fun ConfigurationBanners(
    state: MonitoringState,
    callbacks: MonitoringConfigurationCallbacks,
) {
    // Only ReadOnly and SignedOut show a line; every other status shows nothing. For ReadOnly the
    // reason is joined directly, so a reason of "Offline" reads "Offline. Editing is off; nothing
    // is overwritten."
    when (val prefs = state.prefs) {
        is PrefsStatus.ReadOnly ->
            Text(
                text = prefs.reason + ". Editing is off; nothing is overwritten.",
                color = AppColors.red,
                fontSize = 12.sp,
            )

        PrefsStatus.SignedOut ->
            Text(
                text = "Sign in to save your monitoring layout.",
                color = AppColors.grayLight,
                fontSize = 12.sp,
            )

        else -> Unit
    }
    // Checked separately from the status above, so a status line and this row can both appear.
    if (state.unreadableSeries.isNotEmpty()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f, fill = false) lets the text shrink to leave room for the button but not
            // stretch when it is short.
            Text(
                text =
                    state.unreadableSeries.size.toString() +
                        " saved series cannot be read by this version and " +
                        "are kept as they are.",
                color = AppColors.grayLight,
                fontSize = 12.sp,
                modifier = Modifier.weight(1f, fill = false),
            )
            // The button receives state.isEditable() together with the callback, tying it to the
            // same editability as the rest of the screen.
            SmallButton("DELETE THEM", AppColors.red, state.isEditable, callbacks.onDeleteUnreadableSeries)
        }
    }
}

@Composable
fun SectionCard(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier is applied first, and the background and border come before both
    // paddings, so they cover the padded area while content sits 12dp in from the sides and 8dp
    // from top and bottom.
    val base =
        modifier
            .linearGradientBackground(8.dp)
            .roundedBorder()
            .padding(horizontal = 12.dp)
            .padding(top = 8.dp, bottom = 8.dp)
    Column(modifier = base) {
        Text(
            text = title,
            color = AppColors.grayDarkLight.illuminate(0.1f),
            style = MaterialTheme.typography.titleSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // 10dp separates the title from the content; the 4dp after content adds to the 8dp bottom
        // padding.
        Spacer(modifier = Modifier.height(10.dp))
        content()
        Spacer(modifier = Modifier.height(4.dp))
    }
}

/*
 * Renders a schedule settings block with a numeric slot interval, a unit toggle, and an optional
 * end date and time picked through dialogs. All values belong to the caller and arrive as
 * parameters; every edit goes back through a callback, so the screen changes only when the caller
 * passes new values. The only local state is two flags that control which dialog is open. The
 * buttons set a flag, the matching dialog is composed after the main column, and confirming it
 * calls the callback and clears the flag.
 */

/**
 * Draws the interval row and the deadline row; a null date or time is shown as a grey placeholder
 * button, and a set value as a black bordered button with its formatted text.
 */
@Composable
private fun RecordingParamSection(
    pollingIntervalValue: String,
    selectedUnit: PollingIntervalUnit,
    onPollingIntervalValueChanged: (String) -> Unit,
    onUnitSelected: (PollingIntervalUnit) -> Unit,
    // Deadline
    selectedDateMillis: Long?,           // null = not set
    selectedTime: Pair<Int, Int>?,       // (hour, minute), null = not set
    onDateSelected: (Long?) -> Unit,
    onTimeSelected: (Int, Int) -> Unit,
) {
    // These flags live only while this composable stays in composition; plain remember does not
    // keep them across activity recreation.
    var showDatePicker by remember { mutableStateOf(false) }
    var showTimePicker by remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Polling interval
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Slot interval", style = MaterialTheme.typography.bodyMedium)
            // The raw text goes to the caller unparsed; the decimal keyboard is only a hint, so
            // the caller must handle empty or non-numeric input.
            PhaseTextField(
                value = pollingIntervalValue,
                onValueChange = onPollingIntervalValueChanged,
                modifier = Modifier.width(64.dp).height(30.dp).roundedBorder(),
                fontSize = 16.sp,
                valueTextStyle = LocalTextStyle.current.copy(textAlign = TextAlign.End),
                placeholder = { Text("0") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                contentPadding = PaddingValues(horizontal = 8.dp),
            )
            Spacer(Modifier.width(2.dp))
            // One button is drawn per enum entry in declaration order; the one equal to
            // selectedUnit gets the primary colour and the rest are grey.
            PollingIntervalUnit.entries.forEach { unit ->
                PhaseButton(
                    text = unit.label,
                    modifier = Modifier.height(30.dp),
                    contentPadding = PaddingValues(horizontal = 10.dp),
                    onClick = { onUnitSelected(unit) },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (unit == selectedUnit) MaterialTheme.colorScheme.primary else AppColors.gray,
                        contentColor = Color.White,
                    ),
                )
            }
        }

        // Deadline
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(1.dp)
                .roundedBorder(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(Modifier.width(10.dp))
            Text("Schedule end", style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.width(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Date button
                val dateBtnText = selectedDateMillis?.let { ms ->
                    Instant.ofEpochMilli(ms).atZone(ZoneId.of("UTC")).toLocalDate()
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                } ?: "Date"
                val dateBtnColors = if (selectedDateMillis == null) ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = AppColors.grayLight
                ) else ButtonDefaults.buttonColors(containerColor = Color.Black)
                // The date label is the epoch millis read as a UTC calendar day, the picker's
                // day-aligned format, and printed as year-month-day. The 0.6 and 0.4 weights split
                // the space left in the row between the date and time buttons.
                PhaseButton(
                    text = dateBtnText,
                    modifier = Modifier
                        .weight(0.6f)
                        .height(30.dp)
                        .then(if (selectedDateMillis != null) Modifier.roundedBorder() else Modifier),
                    colors = dateBtnColors,
                    onClick = { showDatePicker = true },
                )

                Spacer(Modifier.width(2.dp))
                // Time button
                val timeBtnText = selectedTime?.let { (h, m) -> "%02d:%02d".format(h, m) } ?: "Time"
                // The label above pads both numbers to two digits, so (9, 5) shows as 09:05.
                // Without a time, the button is transparent with light grey text.
                val timeBtnColors = if (selectedTime == null) ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = AppColors.grayLight
                ) else ButtonDefaults.buttonColors(containerColor = Color.Black)
                PhaseButton(
                    text = timeBtnText,
                    modifier = Modifier
                        .weight(0.4f)
                        .height(30.dp)
                        .then(if (selectedTime != null) Modifier.roundedBorder() else Modifier),
                    colors = timeBtnColors,
                    onClick = { showTimePicker = true },
                )
            }
        }
    }

    // Both dialogs are declared outside the Column, so they take no layout space and appear as
    // overlays only while their flag is true.
    if (showDatePicker) {
        // The device's local calendar day is turned into midnight UTC millis, the day-aligned
        // format the Material date picker uses for selectedDateMillis. This lets it be compared
        // directly with the picker's utcTimeMillis.
        val today = LocalDate.now(
            ZoneId.systemDefault(),
        )
            .atStartOfDay(ZoneId.of("UTC"))
            .toInstant()
            .toEpochMilli()
        // With no date chosen yet, the picker opens on today.
        val initialDate = selectedDateMillis ?: today
        // Dates before today cannot be picked
        val selectableDates = remember {
            // Any day whose UTC-midnight millis is earlier than today's is greyed out. Because
            // this remember sits inside the if block, it is dropped when the dialog closes, so
            // today is computed afresh each time the dialog opens.
            object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long): Boolean =
                    utcTimeMillis >= today
            }
        }
        // The picker state is also rebuilt on every opening, so it always starts from the caller's
        // current selectedDateMillis rather than an earlier unconfirmed pick.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = initialDate,
            selectableDates = selectableDates,
        )
        // On OK, a missing selection falls back to today, and coerceAtLeast clamps any earlier
        // value up to today. The callback therefore only ever gets a non-null date here, and this
        // section offers no way to clear it. Cancel or dismiss leaves the caller's value
        // unchanged.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    onDateSelected((datePickerState.selectedDateMillis ?: today).coerceAtLeast(today))
                    showDatePicker = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) { Text("Cancel") }
            },
        ) {
            DatePicker(state = datePickerState)
        }
    }

    if (showTimePicker) {
        // The time state starts from the caller's (hour, minute), or 00:00 when no time is set,
        // and is recreated each time the dialog opens.
        val timePickerState = rememberTimePickerState(
            initialHour = selectedTime?.first ?: 0,
            initialMinute = selectedTime?.second ?: 0,
        )
        // OK passes the picker's hour (0 to 23) and minute to onTimeSelected. Cancel, or tapping
        // outside, only closes the dialog without reporting a time.
        AlertDialog(
            onDismissRequest = { showTimePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    onTimeSelected(timePickerState.hour, timePickerState.minute)
                    showTimePicker = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showTimePicker = false }) { Text("Cancel") }
            },
            text = {
                TimePicker(state = timePickerState)
            },
        )
    }
}

/*
 * Renders the polling-override settings and provides two helpers: one joins a picked date and an
 * hour/minute pair into epoch milliseconds, the other cleans threshold text. The section holds no
 * state of its own. It draws the series, overrides and invalid flag it is given, and reports edits
 * through two callbacks keyed by a String. The caller applies those edits and recomputes the flag.
 */

@Composable
private fun PollingOverrideSection(
    eligibleSeries: List<SeriesDefinition>,
    overrides: Map<String, OverrideConfig>,
    hasInvalidPollingOverride: Boolean,
    onEnabledChanged: (String, Boolean) -> Unit,
    onThresholdChanged: (String, String) -> Unit
) {
    Column(modifier = Modifier.fillMaxSize()) {
        Text(
            "Store an extra point as soon as a plotted series moves more than x % from its last stored value.",
            color = AppColors.gray.illuminate(0.1f),
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(12.dp))

        if (eligibleSeries.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Enable a graph with plotted series to configure overrides.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        } else {
            // Weight 1 gives the list only the height left after the other children are measured,
            // so the error text below it stays on screen even when the list is long.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows come from pollingOverrideItems, which is handed this LazyListScope so it
                // can add items straight into the list.
                pollingOverrideItems(
                    eligibleSeries = eligibleSeries,
                    overrides = overrides,
                    onEnabledChanged = onEnabledChanged,
                    onThresholdChanged = onThresholdChanged,
                    scope = this
                )
            }
        }

        // This warning shows whenever the flag is set, even when the list is empty.
        if (hasInvalidPollingOverride) {
            Spacer(Modifier.height(8.dp))
            Text(
                "Enabled overrides require a threshold > 0.",
                color = AppColors.red,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Returns null unless both parts are present. LocalTime.of throws for an hour outside 0–23 or a
 * minute outside 0–59.
 */
private fun combineScheduleEndToEpochMillis(
    scheduleDateMillis: Long?,
    scheduleTime: Pair<Int, Int>?
): Long? {
    if (scheduleDateMillis == null || scheduleTime == null) return null
    val (hour, minute) = scheduleTime
    // Only the calendar date is kept, and it is read in UTC, the picker's day-aligned format, so the
    // stored time of day of scheduleDateMillis is dropped. For example, a date pick plus (23, 30)
    // gives 23:30 local time on that day.
    val date = Instant.ofEpochMilli(scheduleDateMillis).atZone(ZoneId.of("UTC")).toLocalDate()
    val time = LocalTime.of(hour, minute)
    return LocalDateTime.of(date, time)
        .atZone(ZoneId.systemDefault())
        .toInstant()
        .toEpochMilli()
}

/** One [PollingOverrideItem] row per eligible series, keyed by series id. */
private fun pollingOverrideItems(
    eligibleSeries: List<SeriesDefinition>,
    overrides: Map<String, OverrideConfig>,
    onEnabledChanged: (String, Boolean) -> Unit,
    onThresholdChanged: (String, String) -> Unit,
    scope: LazyListScope,
) {
    val row = PollingOverrideItem(eligibleSeries, overrides, onEnabledChanged, onThresholdChanged)
    scope.items(eligibleSeries.size, key = { eligibleSeries[it].id }) { index -> with(row) { Draw(index) } }
}

/** Keeps only digits and the first decimal point of the input. */
private fun sanitizeThresholdInput(input: String): String {
    val sanitized = StringBuilder()
    var hasDecimalSeparator = false

    // Anything else is dropped, including signs, commas and later dots. For example, "1a2.3.4"
    // becomes "12.34", "-5" becomes "5", and empty input gives "". Char.isDigit also accepts
    // non-ASCII Unicode digits.
    input.forEach { character ->
        when {
            character.isDigit() -> sanitized.append(character)
            character == '.' && !hasDecimalSeparator -> {
                hasDecimalSeparator = true
                sanitized.append(character)
            }
        }
    }

    return sanitized.toString()
}

/*
 * Adapts MonitoringState and MonitoringConfigurationCallbacks into the argument lists of the
 * configuration sections: graph list, series placement, recording parameters, polling overrides
 * and the device strip. Data flows down from MonitoringState. User actions flow back either
 * through the callbacks or by writing Compose MutableState holders owned by the caller.
 */

/**
 * Writing the holder makes every composable that reads it recompose with the new tab.
 */
private fun selectTab(selectedTab: MutableState<ConfigurationTab>, tab: ConfigurationTab) {
    selectedTab.value = tab
}

private fun tabLabel(tab: ConfigurationTab): String = tab.label

@Composable
private fun ColumnScope.graphListContent(
    state: MonitoringState, callbacks: MonitoringConfigurationCallbacks,
) {
    // Modifier.weight needs ColumnScope, which is why these helpers are ColumnScope extensions;
    // the section takes the column's remaining height.
    GraphListSection(
        state.graphs,
        state.focusedGraph?.id,
        state.isEditable,
        callbacks.onGraphEnabledChanged,
        callbacks.onFocusGraph,
        callbacks.onRenameGraph,
        callbacks.onDeleteGraph,
        callbacks.onAddGraph,
        Modifier.weight(1f),
    )
}

@Composable
private fun ColumnScope.seriesPlacementContent(
    state: MonitoringState, definition: GraphDefinition?, callbacks: MonitoringConfigurationCallbacks,
) {
    SeriesPlacementSection(
        state.series,
        state.devices,
        state.catalog,
        definition,
        state.isEditable,
        { seriesId, placement ->
            // Placement changes only apply while a graph is focused
            if (definition != null) {
                callbacks.onPlacementChanged(definition.id, seriesId, placement)
            }
        },
        callbacks.onNewSeries,
        callbacks.onEditSeries,
        callbacks.onDeleteSeries,
        Modifier.weight(1f),
    )
}

@Composable
private fun ColumnScope.recordingSectionContent(
    edited: MutableState<Boolean>, thresholdText: MutableState<String>,
    pollingUnit: MutableState<PollingIntervalUnit>, intervalValue: MutableState<Long?>,
    resolutionValue: MutableState<Pair<Int, Int>?>,
) {
    // Threshold and unit edits set edited, while interval and resolution changes only update their
    // own holders.
    RecordingParamSection(
        thresholdText.value,
        pollingUnit.value,
        { raw ->
            // Allow only numeric characters and a single decimal point
            if (raw.count { it == '.' } <= 1 && raw.all { it.isDigit() || it == '.' }) {
                // For example, "12.5" is accepted, while "1.2.3" or "-4" is rejected and the field
                // keeps its old text; an empty string passes because both checks hold when there
                // are no characters.
                edited.value        = true
                thresholdText.value = raw
            }
        },
        { edited.value = true; pollingUnit.value = it },
        intervalValue.value,
        resolutionValue.value,
        { intervalValue.value = it },
        { nx, ny -> resolutionValue.value = nx to ny },
    )
}

@Composable
private fun ColumnScope.pollingOverrideContent(
    widthBasedStates: List<SeriesDefinition>, state: MonitoringState,
    supportsPollingOverride: Boolean, callbacks: MonitoringConfigurationCallbacks,
) {
    // Threshold text goes through sanitizeThresholdInput before reaching the callback, unlike the
    // recording field, which filters keystrokes itself.
    PollingOverrideSection(
        widthBasedStates,
        state.overrides,
        supportsPollingOverride,
        callbacks.onOverrideEnabledChanged,
        { seriesId, raw ->
            callbacks.onOverrideThresholdChanged(seriesId, sanitizeThresholdInput(raw))
        },
    )
}

@Composable
private fun FlowRowScope.deviceStripContent(state: MonitoringState) {
    // Looping over catalog families, not devices, keeps every family visible in catalog order,
    // even one with no devices.
    state.catalog.families.forEach { family ->
        val familyDevices = state.devices.filter { it.family == family }
        if (familyDevices.isEmpty()) {
            DeviceBadge(family = family, dimmed = true)
            DeviceStripText("${family.label}: not connected", false)
        }
        familyDevices.forEach { device ->
            DeviceBadge(family)
            // "(in use)" is shown only when a family has two or more devices; a lone default
            // device shows just its title.
            val defaultMarker = if (device.isDefault && familyDevices.size > 1) " (in use)" else ""
            DeviceStripText(device.title + defaultMarker, true)
        }
    }
}
