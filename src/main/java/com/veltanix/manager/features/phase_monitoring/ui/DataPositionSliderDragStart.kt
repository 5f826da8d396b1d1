/*
 * Marks the start of a slider drag by raising isDragging, which makes the thumb collector ignore
 * emitted positions until the drag ends.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

internal class DataPositionSliderDragStart(
    private val isDragging: MutableState<Boolean>,
) : suspend (CoroutineScope, Offset) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, offset: Offset) {
        isDragging.value = true
    }
}
