/*
 * Syncs a slider thumb with positions emitted by a flow, yielding to drag handlers that raise and
 * clear the same kind of isDragging flag.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// Moves the thumb to the emitted position unless the user is currently dragging it.
private class DataPositionSliderThumbCollector(
    private val isDragging: MutableState<Boolean>,
    private val thumbStart: MutableFloatState,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Emissions arriving mid-drag are dropped, not queued, so the user's position wins.
        if (!isDragging.value) {
            thumbStart.floatValue = value
        }
    }
}
