package com.veltanix.manager.features.app_dev.perf

import androidx.compose.runtime.Composable

/** Host for the perf overlay panel; a no-op in this build. */
@Composable
internal fun PerfOverlayHost() {
}
