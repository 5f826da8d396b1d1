package com.veltanix.manager.features.phase_monitoring.engine

/**
 * The engine's busy check as the [MonitoringRunContext.isUsbBusy] function.
 */
internal class MonitoringEngineUsbBusyCheck(
    engine: MonitoringEngine,
) : () -> Boolean by engine::isUsbBusy
