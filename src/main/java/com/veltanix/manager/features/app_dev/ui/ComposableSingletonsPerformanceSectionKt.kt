/*
 * Builds the body of a performance-debugging panel as composable column content. Each control
 * reads from and writes straight to the shared PerfFlags switches or calls RecompositionStats, so
 * this UI holds no state of its own. The top button treats a measurement as recomposition tracking
 * plus frame stats. Starting one clears the old counts before turning both flags on. Stopping one
 * dumps the counts to the log before turning both flags off. While tracking is on, a recomposition
 * table is added below the controls.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veltanix.manager.features.app_dev.perf.PerfFlags
import com.veltanix.manager.features.app_dev.perf.RecompositionStats
import com.veltanix.manager.ui_components.buttons.PhaseButton

/**
 * Holds the panel's composable lambdas as fields, so the same function instances are used on every
 * use.
 */
internal object `ComposableSingletons$PerformanceSectionKt` {
    /**
     * Must be invoked with a ColumnScope receiver, so the controls stack vertically in the
     * caller's Column.
     */
    internal val `lambda$_1318206568`: @Composable ColumnScope.() -> Unit = {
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
            label = `lambda$_1347809486`,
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
            RecompositionTable()
        }
    }

    /**
     * Supplies the label shown in the scenario text field.
     */
    private val `lambda$_1347809486`: @Composable () -> Unit = {
        Text(
            text = "Scenario label (PERF_ log prefix)",
        )
    }
}
