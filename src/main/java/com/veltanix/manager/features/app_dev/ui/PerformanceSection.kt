/*
 * Builds an expandable developer panel with performance switches and a live table of recomposition
 * counts. Each checkbox row reads a DevOverrides flag and writes the new value back through its
 * callback, so the panel always shows the flag's current value. The table polls RecompositionStats
 * once a second. The reset button calls RecompositionStats.reset(), and the table shows the result
 * on its next poll. The top button starts a measurement (counts cleared, tracking and frame stats
 * on) or stops it (counts dumped to the log, both off); the table shows while tracking is on.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Row
import com.veltanix.manager.ui_components.buttons.PhaseButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_dev.perf.PerfFlags
import com.veltanix.manager.features.app_dev.perf.RecompositionStats
import com.veltanix.manager.features.app_dev.ui.components.DevContainer

import kotlinx.coroutines.delay

@Composable
fun PerformanceSection() {
    DevContainer("Performance", isFolded = false) {
        // A measurement runs while both recomposition tracking and frame stats are on.
        val active = PerfFlags.trackRecompositions && PerfFlags.frameStatsEnabled
        PhaseButton(
            text = if (active) "Stop measurement (dumps to log)" else "Start measurement",
            modifier = Modifier
                .fillMaxWidth(),
            onClick = remember(active) {
                {
                    // The click handler is keyed on active, so it is rebuilt whenever active
                    // changes and never acts on a stale value. For example, if tracking is on but
                    // frame stats are off, active is false, and a press resets the counts and
                    // turns both flags on.
                    if (active) {
                        // The dump comes before the flags are cleared, so the counts gathered
                        // during the measurement reach the log.
                        RecompositionStats.dumpToLog()
                        PerfFlags.trackRecompositions = false
                        PerfFlags.frameStatsEnabled = false
                    } else {
                        // Resetting first means the new measurement counts only recompositions
                        // from this point on.
                        RecompositionStats.reset()
                        PerfFlags.trackRecompositions = true
                        PerfFlags.frameStatsEnabled = true
                    }
                }
            },
        )
        Spacer(Modifier.height(8.dp))
        PerfToggleRow(
            label = "Highlight recompositions",
            checked = PerfFlags.highlightRecompositions,
            onCheckedChange = remember { { PerfFlags.highlightRecompositions = it } },
        )
        PerfToggleRow(
            label = "Track recomposition counts",
            checked = PerfFlags.trackRecompositions,
            onCheckedChange = remember { { PerfFlags.trackRecompositions = it } },
        )
        PerfToggleRow(
            label = "Frame stats overlay (main window)",
            checked = PerfFlags.frameStatsEnabled,
            onCheckedChange = remember { { PerfFlags.frameStatsEnabled = it } },
        )
        PerfToggleRow(
            "Skip backdrop blurs (Haze)",
            DevOverrides.disableBlur
        ) { DevOverrides.disableBlur = it }
        PerfToggleRow(
            "Lazy-image prefetch logger",
            DevOverrides.prefetchLoggerEnabled
        ) { DevOverrides.prefetchLoggerEnabled = it }
        Spacer(Modifier.height(8.dp))
        PerfToggleRow(
            label = "Density trace (chain log + readout)",
            checked = PerfFlags.densityTraceEnabled,
            onCheckedChange = remember { { PerfFlags.densityTraceEnabled = it } },
        )
        PerfToggleRow(
            label = "Probe: no animateItem() on reorderable items",
            checked = PerfFlags.disableLazyItemAnimation,
            onCheckedChange = remember { { PerfFlags.disableLazyItemAnimation = it } },
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = PerfFlags.scenarioLabel,
            onValueChange = remember {
                {
                    // Every keystroke is stored at once in PerfFlags.scenarioLabel, which is also
                    // what the field displays.
                    PerfFlags.scenarioLabel = it
                }
            },
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text(
                    text = "Scenario label (PERF_ log prefix)",
                )
            },
            singleLine = true,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            PhaseButton(
                text = "Reset counters",
                modifier = Modifier.weight(1f),
                onClick = remember { { RecompositionStats.reset() } },
            )
            // The two buttons each have weight 1f and this spacer has 0.1f, so each button gets
            // 1/2.1, about 47.6%, of the row width.
            Spacer(Modifier.weight(0.1f))
            PhaseButton(
                text = "Dump to log",
                modifier = Modifier.weight(1f),
                onClick = remember { { RecompositionStats.dumpToLog() } },
            )
        }
        if (PerfFlags.trackRecompositions) {
            // The table is shown only while tracking is on, so it disappears as soon as its toggle
            // or the stop button clears the flag.
            Spacer(Modifier.height(8.dp))
            Text("Top recomposing composables (last reset)", style = MaterialTheme.typography.labelSmall, fontFamily = FontFamily.Monospace)
            RecompositionTable()
        }
    }
}

@Composable
internal fun PerfToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(label)
    }
}

@Composable
internal fun RecompositionTable() {
    // The rows live in remembered state, so each new list assigned by the polling loop triggers a
    // redraw of the table.
    var rows by remember { mutableStateOf<List<Pair<String, Long>>>(emptyList()) }
    // Keyed on Unit, the loop starts once when the table enters composition and is cancelled at
    // its delay when the table leaves.
    LaunchedEffect(Unit) {
        while (true) {
            // Refresh the 20 most frequently recomposed entries once a second.
            rows = RecompositionStats.snapshot().entries
                .sortedByDescending { it.value }
                .take(20)
                .map { it.key to it.value }
            // For example, a snapshot of {a=5, b=12, c=3} becomes rows (b,12), (a,5), (c,3).
            delay(1000)
        }
    }
    // Shown until the first snapshot arrives, and again whenever a snapshot has no entries.
    if (rows.isEmpty()) {
        Text("No TrackRecompositions() hits yet", fontSize = 12.sp)
    } else {
        rows.forEach { (key, count) ->
            Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                // weight(1f) lets the key fill the leftover width, which keeps each count flush
                // right and wraps long keys.
                Text(key, fontSize = 12.sp, fontFamily = FontFamily.Monospace, modifier = Modifier.weight(1f))
                Text(count.toString(), fontSize = 12.sp, fontFamily = FontFamily.Monospace)
            }
        }
    }
}
