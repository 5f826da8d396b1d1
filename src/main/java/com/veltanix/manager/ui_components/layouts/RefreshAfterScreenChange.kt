/*
 * Forces its content to recompose after a screen density change by publishing a generation counter
 * through a composition local. One effect watches density, skipping the initial value, and each
 * later change opens a two-second window in which settled root sizes increment the counter.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Reads 0 outside any provider, and because it is static, a new value recomposes everything below
 * rather than only the readers.
 */
private val LocalScreenChangeGeneration =
    staticCompositionLocalOf { 0 }

@Composable
fun RefreshAfterScreenChange(
    rootSize: () -> IntSize,
    content: @Composable () -> Unit
) {
    // Wrapped so the long-lived effect's snapshotFlow sees the current density without restarting
    // the effect keyed on Unit.
    val density by
        rememberUpdatedState(
            LocalDensity.current.density
        )

    val latestRootSize by
        rememberUpdatedState(rootSize)

    var generation by
        remember { mutableIntStateOf(0) }

    LaunchedEffect(Unit) {
        var burstWindow: Job? = null

        // After each density change, watch the root size for two seconds and
        // bump the generation once each size has held for 100 ms.
        snapshotFlow { density }
            .drop(1)
            .collect {
                // A new density change cancels the running window, and with it its child size job,
                // so the two seconds start over.
                burstWindow?.cancel()

                burstWindow = launch {
                    val sizeCaptureJob =
                        launch {
                            snapshotFlow {
                                latestRootSize()
                            }
                                // catches the first size the rebuild reports,
                                // so a no-op density change still bumps generation.
                                .collectLatest {
                                    // collectLatest cancels this wait when another size arrives,
                                    // so sizes at 0, 50 and 300 ms bump generation twice.
                                    delay(100)
                                    generation++
                                }
                        }

                    delay(2000)
                    sizeCaptureJob.cancel()
                }
            }
    }

    CompositionLocalProvider(
        LocalScreenChangeGeneration provides generation,
        content = content
    )
}
