package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily

/**
 * One transport-native candidate offered for pure selection. [entry] is the transport's own
 * handle (never inspected by the selector), [family] is the class mapped from the catalog's
 * per-transport interface-class fact, [serial] the device's serial (may be blank), [name] a
 * human label for error messages only.
 */
internal class DeviceCandidate<E>(
    val entry: E,
    val family: MonitoringFamily,
    val serial: String,
    val name: String
)
