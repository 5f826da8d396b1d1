package com.veltanix.manager.features.phase_snapshot

/**
 * One beat from a source's [ProductSnapshotSource.liveUpdates].
 * [isComplete] marks a full snapshot, which always replaces the stored one; a partial update only
 * adds a device not yet known.
 */
data class SnapshotUpdate(
    val snapshot: DeviceSnapshot,
    val isComplete: Boolean,
)
