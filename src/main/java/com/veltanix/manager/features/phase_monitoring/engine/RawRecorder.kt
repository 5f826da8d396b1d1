package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.model.RawSlot

/**
 * Per-field raw-slot recorder: pairs the raw [slot] decoded out of the report ([decodeRawSlot])
 * with this field's own [recorder].
 */
internal class RawRecorder(
    val slot: RawSlot,
    val recorder: SeriesRecorder,
)
