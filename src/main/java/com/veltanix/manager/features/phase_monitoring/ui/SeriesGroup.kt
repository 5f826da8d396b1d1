/*
 * Holds a titled list of series definitions, optionally tied to a monitoring family and a device
 * binding, either of which may be null.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.model.DeviceBinding
import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

internal data class SeriesGroup(
    val family: MonitoringFamily?,
    val device: DeviceBinding?,
    val title: String,
    val series: List<SeriesDefinition>,
)
