package com.veltanix.manager.features.app_dev.perf

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.FrameWindowScope

/** Host for the Compose density tracer; a no-op in this build. */
@Composable
internal fun FrameWindowScope.DensityTraceHost() {
}
