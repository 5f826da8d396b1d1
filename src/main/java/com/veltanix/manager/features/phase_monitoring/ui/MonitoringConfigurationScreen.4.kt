/*
 * Renders the polling-override settings and provides two helpers: one joins a picked date and an
 * hour/minute pair into epoch milliseconds, the other cleans threshold text. The section holds no
 * state of its own. It draws the series, overrides and invalid flag it is given, and reports edits
 * through two callbacks keyed by a String. The caller applies those edits and recomputes the flag.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.redux.OverrideConfig
import com.veltanix.manager.utils.illuminate
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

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
    // Only the calendar date is kept, and it is read in the same system zone used below, so the
    // stored time of day of scheduleDateMillis is dropped. For example, a date pick plus (23, 30)
    // gives 23:30 local time on that day.
    val date = Instant.ofEpochMilli(scheduleDateMillis).atZone(ZoneId.systemDefault()).toLocalDate()
    val time = LocalTime.of(hour, minute)
    return LocalDateTime.of(date, time)
        .atZone(ZoneId.systemDefault())
        .toInstant()
        .toEpochMilli()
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
