/*
 * Renders a schedule settings block with a numeric slot interval, a unit toggle, and an optional
 * end date and time picked through dialogs. All values belong to the caller and arrive as
 * parameters; every edit goes back through a callback, so the screen changes only when the caller
 * passes new values. The only local state is two flags that control which dialog is open. The
 * buttons set a flag, the matching dialog is composed after the main column, and confirming it
 * calls the callback and clears the flag.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.texts.PhaseTextField
import com.veltanix.manager.utils.roundedBorder

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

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
                    label = unit.label,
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
                    Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate()
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                } ?: "Date"
                val dateBtnColors = if (selectedDateMillis == null) ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = AppColors.grayLight
                ) else ButtonDefaults.buttonColors(containerColor = Color.Black)
                // The date label is the epoch millis converted through the device time zone and
                // printed as year-month-day. The 0.6 and 0.4 weights split the space left in the
                // row between the date and time buttons.
                PhaseButton(
                    label = dateBtnText,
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
                    label = timeBtnText,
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
