@file:JvmName("MonitoringServiceKt")

package com.veltanix.manager.features.phase_monitoring

import com.veltanix.manager.features.phase_monitoring.model.DeviceBinding
import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily

/**
 * The title a saved [DeviceBinding] gets as a [MonitoringDevice] of [family].
 */
fun DeviceBinding.titleIn(family: MonitoringFamily): String = MonitoringDevice(family, serial, name, isDefault = false).title
