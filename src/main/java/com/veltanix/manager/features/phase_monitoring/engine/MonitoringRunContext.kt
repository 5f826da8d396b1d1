package com.veltanix.manager.features.phase_monitoring.engine

import kotlinx.coroutines.CoroutineScope

/**
 * What a source run needs handed to it by the engine: the shared scope,
 * the busy-port guard, and whether the device serial must match.
 * `scope` is visible inside this module only.
 */
class MonitoringRunContext(
    internal val scope: CoroutineScope,
    val isUsbBusy: () -> Boolean,
    val requireSerialMatch: Boolean,
)
