/*
 * Finishes a slider drag by clearing isDragging, so emitted positions move the thumb again, then
 * reports the new position through onPositionChange.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Ends the drag and reports the centre of the thumb window as the new position.
internal class DataPositionSliderDragEnd(
    private val onPositionChange: (Float) -> Unit,
    private val windowSize: Float,
    private val isDragging: MutableState<Boolean>,
    private val thumbStart: MutableFloatState,
) : suspend (CoroutineScope, Float) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, value: Float) {
        isDragging.value = false
        // thumbStart is the window's left edge, so adding half the window gives its centre: start
        // 40 and windowSize 20 report 50.
        onPositionChange(thumbStart.floatValue + windowSize / 2)
    }
}
