package com.veltanix.manager.features.app_dev.perf

/** Installs Skiko's trace logger; a no-op in this build. */
internal fun installSkikoTraceLogger() = Unit
