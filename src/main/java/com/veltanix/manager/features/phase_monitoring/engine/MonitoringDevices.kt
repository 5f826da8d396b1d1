/*
 * Turns device candidates into the per-family MonitoringDevice list and resolves which of those
 * devices a series definition records from. It also checks whether a product object is still among
 * the current entries. describeDevices sets the key and isDefault flag that targetOf later matches
 * on, so targetOf depends on lists built there.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.MonitoringDevice
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

/**
 * Builds the monitoring device list from the given candidates, grouped by family.
 *
 * Per family the candidate whose entry equals [selected] is the default;
 * without such a candidate, the first one of that family is. Devices that
 * share a name get the last four characters of their serial appended.
 */
internal fun <E> describeDevices(
    families: List<MonitoringFamily>,
    candidates: List<DeviceCandidate<E>>,
    selected: E?,
): List<MonitoringDevice> = families.flatMap { family ->
    val devices = candidates.filter { it.family == family }
    // entry is compared with equals; a family with no candidates has no default and yields no
    // devices.
    val default = devices.firstOrNull { it.entry == selected } ?: devices.firstOrNull()
    // Names are counted within one family only, so the same name in two families gets no suffix.
    val nameCount = devices.groupingBy { it.name }.eachCount()
    devices.map { device ->
        MonitoringDevice(
            family = family,
            key = device.serial,
            name = if ((nameCount[device.name] ?: 0) > 1) {
                "${device.name} ${device.serial.takeLast(4)}"
            } else {
                // Unique names stay as they are; two candidates named Probe with serials ending
                // 1234 and 5678 become "Probe 1234" and "Probe 5678".
                device.name
            },
            isDefault = device === default,
        )
    }
}

/** The device a series records from: the one bound by serial, or its family's default when unbound. */
fun List<MonitoringDevice>.targetOf(
    definition: SeriesDefinition,
    catalog: MonitoringCatalog,
): MonitoringDevice? {
    // A source whose family the catalog does not know has no target.
    val family = catalog.familyOf(definition.sourceId) ?: return null
    val binding = definition.device
    return if (binding == null) {
        firstOrNull { it.family == family && it.isDefault }
    } else {
        // A bound serial missing from the list yields null, with no fallback to the family
        // default.
        firstOrNull { it.family == family && it.key == binding.serial }
    }
}

/** Whether any of [entries] still maps to [product]; products are compared by identity. */
fun <E, P : Any> isStillPresent(entries: List<E>, product: P, productOf: (E) -> Any?): Boolean =
    entries.any { productOf(it) === product }
