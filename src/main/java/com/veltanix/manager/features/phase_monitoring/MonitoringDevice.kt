package com.veltanix.manager.features.phase_monitoring

import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily

/**
 * A measurement instrument that may be monitored.
 *
 * @property family Family the device belongs to; its label prefixes the [title].
 * @property key Identifier of the device.
 * @property name Display name.
 * @property isDefault Whether the device is a default one.
 */
data class MonitoringDevice(
    val family: MonitoringFamily,
    val key: String,
    val name: String,
    val isDefault: Boolean,
) {
    /**
     * The name, prefixed with the family label unless it already starts with it.
     */
    val title: String
        get() = if (name.startsWith(family.label)) name else "${family.label} $name"
}
