/*
 * Builds an expandable developer panel with performance switches and a live table of recomposition
 * counts. Each checkbox row reads a DevOverrides flag and writes the new value back through its
 * callback, so the panel always shows the flag's current value. The table polls RecompositionStats
 * once a second. The reset button calls RecompositionStats.reset(), and the table shows the result
 * on its next poll.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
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
        PerfToggleRow(
            "Recomposition tallies (TrackRecomposition)",
            PerfFlags.trackRecompositions
        ) { PerfFlags.trackRecompositions = it }
        PerfToggleRow(
            "Skip backdrop blurs (Haze)",
            DevOverrides.disableBlur
        ) { DevOverrides.disableBlur = it }
        PerfToggleRow(
            "Lazy-image prefetch logger",
            DevOverrides.prefetchLoggerEnabled
        ) { DevOverrides.prefetchLoggerEnabled = it }
        PerfToggleRow(
            "Render FPS overlay",
            PerfFlags.frameStatsEnabled
        ) { PerfFlags.frameStatsEnabled = it }

        Spacer(Modifier.height(8.dp))
        Text("Top recomposing composables (last reset)", style = MaterialTheme.typography.labelSmall, fontFamily = FontFamily.Monospace)
        RecompositionTable()
        Spacer(Modifier.height(6.dp))
        Button(onClick = { RecompositionStats.reset() }, modifier = Modifier.fillMaxWidth()) {
            Text("Reset Counters")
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
