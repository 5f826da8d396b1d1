package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.model.RawSlot

/**
 * A field feeding a Preview stream, with the [recorder] the value is mirrored into.
 */
internal class PreviewTap(
    val fieldId: String,
    /** Raw slot to decode from the report, or null to use the field's decoded value. */
    val rawSlot: RawSlot?,
    val recorder: SeriesRecorder,
)
