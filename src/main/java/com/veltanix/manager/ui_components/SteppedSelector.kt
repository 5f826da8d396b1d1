/*
 * Draws a horizontal row of labelled ring dots joined by thin connector lines, and reports taps
 * through onItemSelected. SteppedSelector holds the shared animation state: two float positions,
 * head and tail, measured in item-index units, plus the last index and enabled flag it recorded.
 * Each connector turns those global positions into its own 0..1 span and draws a liquid blob with
 * drawLiquidConnectorSegment. When the selection moves exactly one step while enabled, the blob
 * flows between the dots and the new dot waits before growing; every other change snaps.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.illuminate
import com.veltanix.manager.utils.noRippleClickable
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

/**
 * Minimum width of each item column, which connectorWidthFor also assumes for every item when it
 * shares out the leftover width.
 */
private val SteppedSelectorItemMinWidth = 52.dp
/**
 * Upper bound on connector width, and the fallback when the width is unbounded or there is only
 * one item.
 */
private val SteppedSelectorPreferredConnectorWidth = 48.dp

@Composable
fun <T> SteppedSelector(
    items: List<T>,
    selectedItem: T,
    itemLabel: @Composable (T) -> String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onItemSelected: (T) -> Unit
) {
    // An empty list draws nothing, so the code below can rely on items.lastIndex and index 0
    // existing.
    if (items.isEmpty()) return

    val activeColor = MaterialTheme.colorScheme.primary
    // indexOf returns the first match; a missing item (-1) falls back to index 0 for the animation
    // positions.
    val selectedIndex = items.indexOf(selectedItem).takeIf { it >= 0 } ?: 0
    // Only the effect below updates these two values, after its animations finish. During the
    // compositions that follow a selection change they still hold the old values, which is how the
    // flags below detect the change.
    val previousSelectedIndex = remember { mutableIntStateOf(selectedIndex) }
    val previousEnabled = remember { mutableStateOf(enabled) }
    val animateSelectionChange = enabled && previousEnabled.value && previousSelectedIndex.intValue != selectedIndex
    val segmentDelta = abs(selectedIndex - previousSelectedIndex.intValue)
    // Only a one-step hop delays the dot: moving from 1 to 2 gives a delta of 1 and a delay, while
    // moving from 0 to 3 gives a delta of 3 and no delay.
    val shouldDelaySelectedDotGrow = animateSelectionChange && segmentDelta == 1
    // Positions are in index units; a value of 1.5 is halfway along the connector between items 1
    // and 2.
    val liquidHead = remember { Animatable(selectedIndex.toFloat()) }
    val liquidTail = remember { Animatable(selectedIndex.toFloat()) }

    // Restarting on a new key cancels any running animation. If that happens before the last two
    // lines run, from keeps the older index. For example, 1→2 interrupted by 2→3 gives from = 1
    // and a delta of 2, so the blob snaps.
    LaunchedEffect(selectedIndex, enabled) {
        val from = previousSelectedIndex.intValue
        val to = selectedIndex.toFloat()
        if (enabled && previousEnabled.value && from != selectedIndex && abs(selectedIndex - from) == 1) {
            // Both positions restart from the old dot, even if an interrupted animation left them
            // mid-way.
            liquidHead.snapTo(from.toFloat())
            liquidTail.snapTo(from.toFloat())
            // animateTo suspends, so the two runs are sequential. The head travels first while the
            // tail waits at from, stretching the gap to 1. The tail then catches up, shrinking the
            // gap back to 0. Going from 1 to 2: the head runs 1→2 in 160ms, then the tail runs 1→2
            // in 180ms.
            liquidHead.animateTo(
                targetValue = to,
                animationSpec = tween(
                    durationMillis = 160,
                    easing = LinearOutSlowInEasing
                )
            )
            liquidTail.animateTo(
                targetValue = to,
                animationSpec = tween(
                    durationMillis = 180,
                    easing = FastOutSlowInEasing
                )
            )
        } else {
            // Multi-step jumps, disabled changes and unchanged indices place both positions on the
            // target at once, so no blob is visible.
            liquidHead.snapTo(to)
            liquidTail.snapTo(to)
        }
        previousSelectedIndex.intValue = selectedIndex
        previousEnabled.value = enabled
    }

    // start and end are ordered whatever the direction of travel. distanceProgress is 0 when head
    // and tail meet, which hides the blob.
    val liquidStart = minOf(liquidHead.value, liquidTail.value)
    val liquidEnd = maxOf(liquidHead.value, liquidTail.value)
    val distanceProgress = abs(liquidHead.value - liquidTail.value).coerceIn(0f, 1f)

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        val connectorWidth = connectorWidthFor(
            maxWidth = maxWidth,
            itemCount = items.size
        )
        // Overhang lets the blob poke past the connector onto the dots. It is capped at a third of
        // the connector: a 48dp connector gives 5dp, and a 9dp connector gives 3dp.
        val explosionOverhang = minOf(5.dp, connectorWidth / 3)

        Row(verticalAlignment = Alignment.Top) {
            items.forEachIndexed { index, item ->
                val isSelected = item == selectedItem
                SteppedSelectorItem(
                    item = item,
                    index = index,
                    selectedIndex = selectedIndex,
                    isSelected = isSelected,
                    label = itemLabel(item),
                    enabled = enabled,
                    animateSelectionChange = animateSelectionChange,
                    shouldDelaySelectedDotGrow = shouldDelaySelectedDotGrow,
                    onItemSelected = onItemSelected
                )

                // n items get n−1 connectors, placed between them.
                if (index < items.lastIndex) {
                    SteppedSelectorConnector(
                        index = index,
                        state = SteppedSelectorConnectorState(
                            width = connectorWidth,
                            overhang = explosionOverhang,
                            height = 24.dp,
                            start = liquidStart,
                            end = liquidEnd,
                            head = liquidHead.value,
                            tail = liquidTail.value,
                            trailLength = distanceProgress
                        ),
                        enabled = enabled,
                        color = activeColor
                    )
                }
            }
        }
    }
}

@Composable
private fun <T> SteppedSelectorItem(
    item: T,
    index: Int,
    selectedIndex: Int,
    isSelected: Boolean,
    label: String,
    enabled: Boolean,
    animateSelectionChange: Boolean,
    shouldDelaySelectedDotGrow: Boolean,
    onItemSelected: (T) -> Unit
) {
    // Disabled takes precedence over selected when choosing the colour.
    val labelColor by animateColorAsState(
        targetValue = when {
            !enabled -> AppColors.gray
            isSelected -> Color.White
            else -> AppColors.grayLight
        },
        animationSpec = if (animateSelectionChange) {
            tween(durationMillis = 150)
        } else {
            snap()
        },
        label = "labelColor"
    )

    val itemModifier = if (enabled) {
        Modifier
            .applyHandCursor()
            .noRippleClickable { onItemSelected(item) }
    } else {
        Modifier
    }

    Column(
        modifier = Modifier
            .widthIn(min = SteppedSelectorItemMinWidth)
            .then(itemModifier)
            .padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.height(24.dp),
            contentAlignment = Alignment.Center
        ) {
            SteppedSelectorDot(
                isSelected = isSelected,
                enabled = enabled,
                animateSelectionChange = animateSelectionChange,
                // After a one-step hop the newly selected dot waits for the connector segment before growing.
                selectedGrowDelayMillis = if (
                    shouldDelaySelectedDotGrow &&
                    index == selectedIndex
                ) {
                    // 130ms lands just before the head's 160ms run ends, so the dot grows as the
                    // blob arrives.
                    130
                } else {
                    0
                }
            )
        }

        Spacer(modifier = Modifier.height(6.dp))

        Text(
            text = label,
            color = labelColor,
            fontSize = 11.sp,
            lineHeight = 14.sp
        )
    }
}

@Composable
private fun SteppedSelectorConnector(
    index: Int,
    state: SteppedSelectorConnectorState,
    enabled: Boolean,
    color: Color
) {
    // Clips the global span to this connector. With start 1.3, end 1.8 and index 1 this gives
    // 0.3..0.8; connector 0 gets 1..1 and connector 2 gets 0..0, both empty.
    val localStart = (state.start - index).coerceIn(0f, 1f)
    val localEnd = (state.end - index).coerceIn(0f, 1f)

    Box(
        modifier = Modifier
            .width(state.width)
            .height(state.height),
        contentAlignment = Alignment.Center
    ) {
        // The canvas is wider than its Box by the overhang on each side. Centred, it spills
        // equally over both neighbouring items, and the line itself runs only between the two
        // overhang margins.
        Canvas(
            modifier = Modifier
                .requiredWidth(state.width + state.overhang * 2)
                .height(16.dp)
        ) {
            val extensionPx = state.overhang.toPx()
            val thicknessPx = 1.dp.toPx()
            val connectorStartX = extensionPx
            val connectorEndX = size.width - extensionPx
            val connectorWidth = connectorEndX - connectorStartX
            val centerY = size.height / 2f

            // The grey base line is drawn whether or not the selector is enabled.
            drawLine(
                color = AppColors.grayDarkLight,
                start = Offset(connectorStartX, centerY),
                end = Offset(connectorEndX, centerY),
                strokeWidth = thicknessPx,
                cap = StrokeCap.Round
            )

            // Only connectors whose clipped span is non-empty draw a piece of the blob.
            if (enabled && localEnd > localStart) {
                // The head leads. With the head ahead of the tail, the blob points right and the
                // tail sits at the segment's left end; otherwise the two are mirrored.
                val movingForward = state.head >= state.tail
                val direction = if (movingForward) 1f else -1f
                val segmentStartX = connectorStartX + connectorWidth * localStart
                val segmentEndX = connectorStartX + connectorWidth * localEnd
                val tailX = if (movingForward) segmentStartX else segmentEndX
                val baseHeadX = if (movingForward) segmentEndX else segmentStartX

                drawLiquidConnectorSegment(
                    color = color.copy(alpha = 0.40f).illuminate(0.1f),
                    tailX = tailX,
                    headBaseX = baseHeadX,
                    direction = direction,
                    centerY = centerY,
                    trailProgress = state.trailLength
                )
            }
        }
    }
}

/**
 * Shares the width left after the minimum item widths among the connectors, clamped to 0..48dp.
 * With 300dp and 4 items: (300 − 208) / 3 ≈ 30.7dp. With 2 items: 196dp, clamped to 48dp. With 6
 * items the result is negative and clamps to 0dp.
 */
private fun connectorWidthFor(
    maxWidth: Dp,
    itemCount: Int
): Dp {
    if (itemCount <= 1 || maxWidth == Dp.Infinity) {
        return SteppedSelectorPreferredConnectorWidth
    }

    val connectorCount = itemCount - 1
    val itemsWidth = SteppedSelectorItemMinWidth * itemCount
    return ((maxWidth - itemsWidth) / connectorCount)
        .coerceIn(0.dp, SteppedSelectorPreferredConnectorWidth)
}

private fun DrawScope.drawLiquidConnectorSegment(
    color: Color,
    tailX: Float,
    headBaseX: Float,
    direction: Float,
    centerY: Float,
    trailProgress: Float
) {
    // At rest the head and tail coincide, so progress is 0 and nothing is drawn.
    if (trailProgress <= 0.001f) return

    // Floored at 1px so the span-based offsets never collapse.
    val horizontalSpan = abs(headBaseX - tailX).coerceAtLeast(1f)
    // Keeps 0.9dp of margin inside the canvas; on the 16dp canvas this is 7.1dp.
    val maxHalfHeight = (size.height / 2f) - 0.9.dp.toPx()
    val minHalfHeight = 0.5.dp.toPx()
    // The tail thickens from 0.5dp to 0.66dp with progress. It is capped so that the head's extra
    // 1.05dp still fits under maxHalfHeight.
    val tailHalfHeight = (minHalfHeight + 0.16.dp.toPx() * trailProgress)
        .coerceAtMost(maxHalfHeight - 1.05.dp.toPx())
    val headHalfHeight = (tailHalfHeight + 1.05.dp.toPx() * trailProgress)
        .coerceAtMost(maxHalfHeight)
    // The tail end is drawn slightly narrower than the tail's half-height.
    val centerHalfHeight = tailHalfHeight * 0.92f

    // The head's reach grows from 2.6dp at zero progress to 6.3dp at full progress.
    val traversePx = 2.6.dp.toPx() + 3.7.dp.toPx() * trailProgress
    val bodyStartBaseX = headBaseX - direction * maxOf(
        horizontalSpan * 0.05f,
        traversePx * 0.1f
    )
    // The tip extends past the head's base by 72% of the reach, clamped inside the canvas; the
    // overhang margins leave room for this.
    val headTipBaseX = (headBaseX + direction * traversePx * 0.72f)
        .coerceIn(0f, size.width)

    val bodyStartX = tailX + direction * horizontalSpan * 0.34f
    val bodyEndX = bodyStartBaseX + direction * traversePx * 0.26f

    val tailTopY = centerY - centerHalfHeight
    val tailBottomY = centerY + centerHalfHeight
    val bodyTopY = centerY - headHalfHeight * 0.72f
    val bodyBottomY = centerY + headHalfHeight * 0.72f
    val headTopY = centerY - headHalfHeight
    val headBottomY = centerY + headHalfHeight

    val headTipFarX = (headTipBaseX + direction * headHalfHeight * 0.62f)
        .coerceIn(0f, size.width)

    // Traces the outline clockwise for forward motion: tail top, the narrow body, the head's upper
    // edge, the rounded tip, the head's lower edge, back along the body, tail bottom, and a small
    // rounded cap at the tail.
    val path = Path().apply {
        moveTo(tailX, tailTopY)

        cubicTo(
            bodyStartX,
            centerY - tailHalfHeight,
            bodyStartBaseX - direction * traversePx * 0.1f,
            bodyTopY,
            bodyStartBaseX,
            bodyTopY
        )

        cubicTo(
            bodyEndX,
            bodyTopY,
            headTipFarX,
            centerY - headHalfHeight * 0.92f,
            headTipBaseX,
            headTopY
        )

        cubicTo(
            headTipFarX,
            centerY - headHalfHeight * 0.52f,
            headTipFarX,
            centerY + headHalfHeight * 0.52f,
            headTipBaseX,
            headBottomY
        )

        cubicTo(
            headTipFarX,
            centerY + headHalfHeight * 0.92f,
            bodyEndX,
            bodyBottomY,
            bodyStartBaseX,
            bodyBottomY
        )

        cubicTo(
            bodyStartBaseX - direction * traversePx * 0.1f,
            bodyBottomY,
            bodyStartX,
            centerY + tailHalfHeight,
            tailX,
            tailBottomY
        )

        // Control points set slightly behind the tail round off its blunt end.
        cubicTo(
            tailX - direction * horizontalSpan * 0.05f,
            centerY + centerHalfHeight * 0.45f,
            tailX - direction * horizontalSpan * 0.05f,
            centerY - centerHalfHeight * 0.45f,
            tailX,
            tailTopY
        )

        close()
    }

    drawPath(path = path, color = color)
}

/**
 * Stroke widths are dp values (4 selected, 1 unselected), converted with .dp when drawn.
 */
@Composable
private fun SteppedSelectorDot(
    isSelected: Boolean,
    enabled: Boolean,
    animateSelectionChange: Boolean,
    selectedGrowDelayMillis: Int = 0
) {
    val activeColor = MaterialTheme.colorScheme.primary
    val selectedStrokeWidth = 4f
    val unselectedStrokeWidth = 1f
    val strokeWidth = remember {
        Animatable(if (isSelected) selectedStrokeWidth else unselectedStrokeWidth)
    }
    val dotPopScale = remember { Animatable(1f) }
    // An int flag, 0 or 1, recording the selection seen by the last completed pop effect.
    val wasSelected = remember { mutableIntStateOf(if (isSelected) 1 else 0) }

    LaunchedEffect(
        isSelected,
        animateSelectionChange,
        selectedGrowDelayMillis
    ) {
        if (!animateSelectionChange) {
            strokeWidth.snapTo(if (isSelected) selectedStrokeWidth else unselectedStrokeWidth)
            return@LaunchedEffect
        }

        // Only the newly selected dot waits. The old dot shrinks immediately while the blob
        // travels.
        if (isSelected && selectedGrowDelayMillis > 0) {
            delay(selectedGrowDelayMillis.toLong().toDuration(DurationUnit.MILLISECONDS))
        }

        strokeWidth.animateTo(
            targetValue = if (isSelected) selectedStrokeWidth else unselectedStrokeWidth,
            animationSpec = spring(
                dampingRatio = 0.75f,
                stiffness = 200f
            )
        )
    }

    LaunchedEffect(
        isSelected,
        animateSelectionChange,
        selectedGrowDelayMillis
    ) {
        // This reads wasSelected before the last line overwrites it, so it is true only on the
        // unselected→selected transition.
        val justSelected = isSelected && wasSelected.intValue == 0
        if (!animateSelectionChange) {
            dotPopScale.snapTo(1f)
        } else if (justSelected) {
            if (selectedGrowDelayMillis > 0) {
                delay(selectedGrowDelayMillis.toLong().toDuration(DurationUnit.MILLISECONDS))
            }
            dotPopScale.snapTo(1f)
            // A quick swell: the scale animates from 1 to 1.14 over 120ms, then snaps straight
            // back to 1.
            dotPopScale.animateTo(
                targetValue = 1.14f,
                animationSpec = tween(
                    durationMillis = 120,
                    easing = LinearOutSlowInEasing
                )
            )
            dotPopScale.snapTo(1f)
        } else if (!isSelected) {
            dotPopScale.snapTo(1f)
        }
        wasSelected.intValue = if (isSelected) 1 else 0
    }

    val strokeColor by animateColorAsState(
        targetValue = when {
            !enabled -> AppColors.gray
            isSelected -> activeColor
            else -> AppColors.gray
        },
        animationSpec = if (animateSelectionChange) {
            // The colour delay matches the grow delay, so the colour and the thickness change
            // together.
            tween(
                durationMillis = 270,
                delayMillis = if (isSelected) selectedGrowDelayMillis else 0
            )
        } else {
            snap()
        },
        label = "strokeColor"
    )

    Canvas(
        modifier = Modifier.size(18.dp)
    ) {
        val strokePx = strokeWidth.value.dp.toPx()
        // A radius of 7.5dp fits the 18dp canvas, and even at the 1.14 pop (8.55dp) it stays
        // within the 9dp half-size.
        val visualRadius = 7.5.dp.toPx() * dotPopScale.value
        // Subtracting half the stroke puts the ring's outer edge at visualRadius. For a selected
        // dot the stroke is centred at 7.5 − 2 = 5.5dp.
        val ringRadius = visualRadius - strokePx / 2f

        drawCircle(
            color = strokeColor,
            radius = ringRadius,
            style = Stroke(width = strokePx)
        )
    }
}
