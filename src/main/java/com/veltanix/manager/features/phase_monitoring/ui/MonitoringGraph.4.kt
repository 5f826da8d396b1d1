/*
 * Renders the caption row and position slider for a recording. Hover state drives three animated
 * sizes: container height, track thickness and thumb size. These are passed to sliderContent along
 * with the drag flag and thumb position, which all parts share. Any change to the visible range's
 * start resets the thumb to that start and clears dragging. The slider is only emitted when
 * auto-scroll is not running during a recording.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import kotlin.ranges.ClosedFloatingPointRange

// Recording position slider with hover-driven sizes, drag tracking and
// the recorded-range caption.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DataPositionSlider(
    maxDataPoints: Int,
    visibleRange: State<ClosedFloatingPointRange<Float>>,
    isAutoScrollEnabled: Boolean,
    isRecording: Boolean,
    onPositionChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    pointsPerSeries: Int
) {

    val isDragging = remember { mutableStateOf(false) }
    // Seeded from the range start only on first composition, because remember has no keys; after
    // that, the LaunchedEffect below keeps it in step.
    val thumbOffset = remember { mutableFloatStateOf(visibleRange.value.start) }
    val isHovered = remember { mutableStateOf(false) }
    
    // Smooth animations for hover effects
    val heightAnimation by animateDpAsState(
        targetValue = if (isHovered.value) 12.dp else 8.dp,
        animationSpec = tween(durationMillis = 120),
        label = "sliderHeight" 
    )
    
    // Kept as State rather than unwrapped with by, so the current animated value is read inside
    // sliderContent, not here.
    val trackThicknessAnimation = animateDpAsState(
        targetValue = if (isHovered.value) 4.dp else 2.dp,
        animationSpec = tween(durationMillis = 120),
        label = "trackHeight"
    )
    
    val thumbSizeAnimation = animateDpAsState(
        targetValue = if (isHovered.value) 12.dp else 10.dp,
        animationSpec = tween(durationMillis = 120),
        label = "thumbHeight"
    )

    // Keyed on Unit, so one collector runs for the life of this composable. snapshotFlow emits
    // each distinct new start, so a range moving from 0 to 250 sets thumbOffset to 250 and ends
    // any drag in progress.
    LaunchedEffect(Unit) {
        snapshotFlow { visibleRange.value.start }
            .collect { isDragging.value = false; thumbOffset.floatValue = it }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth().padding(bottom = 2.dp)
        ) {
            VisibleRangeText(visibleRange)
            // Both numbers are inserted as given; maxDataPoints is labelled in ms, while
            // pointsPerSeries is labelled as a count.
            Text(
                text = "Recorded: ${maxDataPoints} ms | Up to ${pointsPerSeries} points per series",
                color = AppColors.gray,
                fontSize = 10.sp
            )
        }


        // Inside the fixed 50 dp Column, the weighted Spacer takes all leftover height, pushing
        // the slider to the bottom beneath the caption row.
        Spacer(modifier = Modifier.weight(1f))

        // While auto-scroll is on during recording, nothing is emitted below the captions, so the
        // position can't be dragged; in any other combination the slider is shown.
        if (isAutoScrollEnabled && isRecording) {
        } else {
            // Add pointer input to the slider container
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(heightAnimation)
                    .onPointerEvent(PointerEventType.Enter) {
                        // Enter and Exit flip the flag that all three animations target over 120
                        // ms; hovering grows the height from 8 to 12 dp, the track from 2 to 4 dp
                        // and the thumb from 10 to 12 dp.
                        isHovered.value = true
                    }
                    .onPointerEvent(PointerEventType.Exit) {
                        isHovered.value = false
                    }

            ) {
                // Slider track and thumb
                sliderContent(
                    maxDataPoints = maxDataPoints.toFloat(),
                    onPositionChange = onPositionChange,
                    visibleRange = visibleRange,
                    thumbOffset = thumbOffset,
                    trackThicknessAnimation = trackThicknessAnimation,
                    thumbSizeAnimation = thumbSizeAnimation,
                    isHovered = isHovered,
                    isDragging = isDragging,
                    this
                )
            }
        }
    }
}
