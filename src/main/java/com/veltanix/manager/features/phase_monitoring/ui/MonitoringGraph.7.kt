/*
 * Holds two Compose pieces for the monitoring screen: a lazily built table of rows and a
 * scrollbar-style slider over a data series. The slider keeps its own window start in data units.
 * It takes that start from the caller's visibleRange except while a drag is in progress. During a
 * drag it turns pixel movement into data positions and reports the window centre through
 * onPositionChange. Thumb width and offset are both fractions of the measured track width.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.veltanix.manager.utils.applyHandCursor

/**
 * Puts every row into a lazy list that takes all the height left in the column, so only the
 * visible rows are composed.
 */
@Composable
fun DataTable(
    data: List<TableRowData>,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        LazyColumn(modifier = Modifier.weight(1f)) {
            // Rows are keyed by their name so that updates keep each row's identity.
            items(data, key = { it.name }) { row ->
                TableRow(row)
            }
        }
    }
}

/**
 * Draws a track whose thumb shows which slice of dataSize positions visibleRange covers, and lets
 * the user drag that slice horizontally.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun DataPositionSlider(
    dataSize: Int,
    visibleRange: State<ClosedFloatingPointRange<Float>>,
    showRangeText: Boolean,
    showBounds: Boolean,
    onPositionChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    sliderHeight: Int = 24,
) {
    val total = dataSize.toFloat()

    // Window width in data units; it reads visibleRange on each call, so it follows the latest
    // range.
    fun windowSize(): Float = visibleRange.value.endInclusive - visibleRange.value.start

    // Local window start in data units: it leads while dragging and is otherwise overwritten from
    // visibleRange.
    var position by remember { mutableFloatStateOf(visibleRange.value.start) }
    var isHovered by remember { mutableStateOf(false) }
    var isDragging by remember { mutableStateOf(false) }

    // Track and thumb grow while a drag is active and shrink back once it ends.
    val animatedTrackHeight by animateDpAsState(
        targetValue = if (isDragging) 14.dp else 6.dp,
        label = "trackHeight"
    )

    val animatedThumbHeight by animateDpAsState(
        targetValue = if (isDragging) 10.dp else 4.dp,
        label = "thumbHeight"
    )

    // Re-syncs position when the external range changes, except mid-drag, so outside updates
    // cannot move the thumb away from the pointer.
    LaunchedEffect(visibleRange.value) {
        if (!isDragging) {
            position = visibleRange.value.start
        }
    }

    Column(modifier = modifier) {
        if (showRangeText) {
            VisibleRangeText(visibleRange)
        }

        // Hover state covers the whole slider area and only lightens the thumb colour.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .height(sliderHeight.dp)
                .onPointerEvent(PointerEventType.Enter) { isHovered = true }
                .onPointerEvent(PointerEventType.Exit) { isHovered = false }
        ) {
            // Full track width in pixels; thumb size, thumb offset and drag scaling all derive
            // from it.
            val screenWidthPx = constraints.maxWidth.toFloat()
            val windowSizeValue = windowSize()

            // Share of the track covered by the thumb, never below 2 %.
            val thumbFraction = if (total > 0f) (windowSizeValue / total).coerceIn(0.02f, 1f) else 1f
            // Example: 1000 items, a window 100 wide and an 800 px track give a fraction of 0.1
            // and an 80 px thumb; the 8 px floor keeps tiny thumbs grabbable.
            val thumbWidthPx = (screenWidthPx * thumbFraction).coerceAtLeast(8f)
            // The ratio is capped at 1 - thumbFraction so the thumb's right edge stays on the
            // track; in the example above, position 100 puts the thumb at 80 px.
            val offsetPx = screenWidthPx *
                (if (total > 0f) (position / total).coerceIn(0f, 1f - thumbFraction) else 0f)

            val density = LocalDensity.current
            val thumbWidth = with(density) { thumbWidthPx.toDp() }
            val offsetX = with(density) { offsetPx.toDp() }

            // Background track, centred vertically inside the slider box.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(animatedTrackHeight)
                    .align(Alignment.Center)
                    .background(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = RoundedCornerShape(2.dp)
                    )
            )

            // Pixel deltas are scaled to data positions; the callback receives the window centre.
            val dragState = rememberDraggableState { delta ->
                position = (position + delta / screenWidthPx * total)
                    .coerceIn(0f, (total - windowSizeValue).coerceAtLeast(0f))
                // Continuing the example, a 40 px drag adds 40 / 800 * 1000 = 50, which moves the
                // start from 100 to 150 within the 0..900 range and reports 150 + 50 = 200.
                onPositionChange(position + windowSizeValue / 2f)
            }

            // The thumb is pinned to the left edge and then shifted by offsetX, so its x position
            // maps directly to the window start.
            Box(
                modifier = Modifier
                    .offset(x = offsetX)
                    .width(thumbWidth)
                    .height(animatedThumbHeight)
                    .align(Alignment.CenterStart)
                    .background(
                        if (isHovered) Color.LightGray.copy(alpha = 0.6f) else Color.Gray.copy(alpha = 0.6f),
                        shape = RoundedCornerShape(1.dp)
                    )
                    .draggable(
                        state = dragState,
                        orientation = Orientation.Horizontal,
                        onDragStarted = {
                            isDragging = true
                        },
                        onDragStopped = {
                            isDragging = false
                            onPositionChange(position + windowSizeValue / 2f)
                        }
                    )
                    .applyHandCursor()
            )
        }

        // Labels at both ends show the first and last index, 0 and dataSize - 1.
        if (showBounds) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = "0",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = "${dataSize - 1}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
