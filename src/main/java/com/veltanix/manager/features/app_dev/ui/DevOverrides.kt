package com.veltanix.manager.features.app_dev.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Developer switches set from the Performance section, held in Compose state. Off by default. */
object DevOverrides {

    /** Skips the backdrop blurs (Haze). */
    var disableBlur by mutableStateOf(false)

    /** Logs lazy-image prefetches. */
    var prefetchLoggerEnabled by mutableStateOf(false)
}
