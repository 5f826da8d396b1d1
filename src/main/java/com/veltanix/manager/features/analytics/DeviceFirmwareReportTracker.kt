/*
 * Keeps a per-device map of the last firmware state logged for each part and turns each snapshot
 * of the selection and connected serials into event property maps. newEvents first prunes that map
 * to the connected serials, then looks up the unit's part map and passes each part through record,
 * which stores the new state and decides whether it is worth logging. State lives only in this
 * object, so it lasts as long as the tracker does.
 */
package com.veltanix.manager.features.analytics

/**
 * Pure decision logic for [DeviceFirmwareReporter]: given the settled, device-attributed
 * [SelectedUnitFirmware] and the connected-device serials, returns the
 * `phase_selection_device_firmware_detected` events that should be emitted now, already
 * de-duplicated per part — so a steady connection logs each `(device, part)` firmware only
 * once, re-logs a part when its `(device, part, firmware_version)` changes, and re-logs it
 * on the same version only when its extras gain something not reported before. On the same
 * version the extras merge over the earlier ones, so each event carries all fields known by
 * then. A part with no new fields emits no event. Not thread-safe; driven from a single
 * collector in [DeviceFirmwareReporter].
 */
class DeviceFirmwareReportTracker {

    // Last-reported state per device serial, keyed by part serial.
    private val reportedByUnit = mutableMapOf<String, MutableMap<String, PartFirmware>>()

    /**
     * Decides which part events to emit for the given settled selection and connected
     * serials (see class doc). Applies the side effects as it goes: accumulated state for
     * disconnected serials is pruned, and each part's state is updated.
     * Returns the events in part order; empty while unattributed, when the unit's device
     * isn't connected, or when nothing is new.
     */
    fun newEvents(
        selected: SelectedUnitFirmware?,
        connected: Set<String>,
    ): List<Map<String, String>> {
        // Pruning runs before the null checks, so a device's history is dropped as soon as it
        // disconnects, even while nothing is selected; if it reconnects, every part counts as
        // first seen and logs again.
        reportedByUnit.keys.retainAll(connected)
        if (selected == null) return emptyList()
        val unit = selected.unit ?: return emptyList()
        // Skip the report for a unit whose device isn't among the connected serials.
        if (unit.unitSerial !in connected) return emptyList()
        // record changes this map in place, so what it stores is kept for the next call.
        val reported = reportedByUnit.getOrPut(unit.unitSerial) { mutableMapOf() }
        // Parts for which record returns null are dropped, and the rest keep their order in
        // unit.parts.
        return unit.parts.mapNotNull { part ->
            reported.record(part)?.let { it.eventProperties(selected.family, unit.unitSerial) }
        }
    }

    /**
     * Records [part], merging its extras over the prior recorded state when that state has
     * the same firmware version.
     *
     * @return the recorded [PartFirmware] to log (the full [part] when first seen or the
     *   version changed; otherwise [part] with the merged extras), or `null` when the merge
     *   added nothing to the prior extras
     */
    private fun MutableMap<String, PartFirmware>.record(part: PartFirmware): PartFirmware? {
        // A prior state only counts while the firmware version is unchanged.
        val prior = get(part.serial)?.takeIf { it.firmwareVersion == part.firmwareVersion }
        // Merge example: prior extras {a=1} and new extras {b=2} give {a=1, b=2}; on a shared key
        // the new part's value wins, because the right side of + overrides.
        val state = if (prior == null) part else part.copy(extras = prior.extras + part.extras)
        // The state is stored even when nothing is logged, and a version change replaces the old
        // extras completely rather than merging them.
        put(part.serial, state)
        // With prior {a=1}, new {a=1} leaves the merged extras equal to the prior ones and returns
        // null, while new {a=2} changes them and is logged.
        return state.takeIf { prior == null || it.extras != prior.extras }
    }
}
