/*
 * Helper functions for a scrollable monitoring chart. They read and write the slider's shared
 * state holders, move the chart's scroll state, keep a set of hidden series ids, and draw the
 * series legend and button labels. The scroll helpers turn tail mode off before they launch a
 * scroll, so that flag and the chart's position change together.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.patrykandpatrick.vico.multiplatform.cartesian.Scroll
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoScrollState
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoZoomState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Width of the visible range, never less than one unit.
private fun dataPositionSliderWindowSize(
    visibleRange: State<ClosedFloatingPointRange<Float>>,
): Float {
    // For example, a range of 10..40 gives 30, while 10..10.5 gives 0.5, which is raised to 1, so
    // the result is never zero or negative.
    return (visibleRange.value.endInclusive - visibleRange.value.start)
        .coerceAtLeast(1f)
}

private fun dataPositionSliderFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setDataPositionSliderFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun dataPositionSliderFraction(state: MutableFloatState): Float = state.floatValue

private fun setDataPositionSliderFraction(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun dataPositionSliderEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun setDataPositionSliderEnabled(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/**
 * The start, end and top readers all return the raw dp number of their Dp, not a pixel count.
 */
private fun dataPositionSliderStart(state: State<Dp>): Float = state.value.value

private fun dataPositionSliderEnd(state: State<Dp>): Float = state.value.value

private fun dataPositionSliderTop(state: State<Dp>): Float = state.value.value

// Leaves tail mode and moves the chart to the pending x value, if there is one.
private fun monitoringGraphOnSelection(
    coroutineScope: CoroutineScope,
    selectedValue: MutableState<Double?>,
    tailModeEnabled: MutableState<Boolean>,
    programmaticVisibleXRange: MutableState<ClosedFloatingPointRange<Float>?>,
    zoomState: VicoZoomState,
    scrollState: VicoScrollState,
) {
    // If no value is pending, nothing happens and tail mode stays as it was.
    monitoringSelectedValue(selectedValue)?.let { selectedValue ->
        setMonitoringFlag(tailModeEnabled, false)
        // animateScroll suspends, so it runs in the given scope. Scroll.Absolute.x targets a
        // position in chart x units, not pixels.
        coroutineScope.launch {
            scrollState.animateScroll(Scroll.Absolute.x(selectedValue))
        }
    }
}

private fun monitoringGraphSetSelected(
    selectedValue: MutableState<Double?>,
    value: Double?,
) {
    setMonitoringSelectedValue(selectedValue, value)
}

private fun monitoringGraphSetRange(
    visibleRange: MutableState<ClosedFloatingPointRange<Float>>,
    range: ClosedFloatingPointRange<Double>,
) {
    // Both ends are narrowed from Double to Float. For example, 1.5..42.0 becomes 1.5f..42.0f.
    visibleRange.value = range.start.toFloat()..range.endInclusive.toFloat()
}

/**
 * Lazy list keys must be unique, so two legend items with the same id would fail here.
 */
private fun seriesLegendItemKey(item: LegendItem): Any = item.id

private fun monitoringGraphScrollTo(
    coroutineScope: CoroutineScope,
    tailModeEnabled: MutableState<Boolean>,
    scrollState: VicoScrollState,
    value: Float,
) {
    // Tail mode is cleared at once, before the launched scroll runs.
    setMonitoringFlag(tailModeEnabled, false)
    coroutineScope.launch {
        // Unlike the selection path, this jumps without animation and takes an absolute pixel
        // offset.
        scrollState.scroll(Scroll.Absolute.pixels(value))
    }
}

private fun monitoringGraphToggleSeries(
    hiddenSeries: MutableState<Set<String>>,
    seriesId: String,
) {
    // A new set replaces the old one rather than changing it in place, so the state holder sees a
    // new value. For example, {"a"} becomes {} when "a" is toggled, and {"a", "b"} when "b" is.
    setMonitoringHiddenSeries(
        hiddenSeries,
        if (monitoringHiddenSeries(hiddenSeries).contains(seriesId)) {
            monitoringHiddenSeries(hiddenSeries) - seriesId
        } else {
            monitoringHiddenSeries(hiddenSeries) + seriesId
        },
    )
}

private fun seriesLegendContent(
    legendItems: List<LegendItem>,
    onToggleSeries: (String) -> Unit,
    hiddenSeries: Set<String>,
    listScope: LazyListScope,
) {
    // Each row shows the item's id, toggles that id when clicked, and is drawn at 0.4 alpha while
    // the id is in the hidden set.
    listScope.items(
        legendItems,
        key = { item -> seriesLegendItemKey(item) },
    ) { item ->
        Text(
            text = item.id,
            modifier = Modifier
                .clickable { onToggleSeries(item.id) }
                .alpha(if (item.id in hiddenSeries) 0.4f else 1f),
        )
    }
}

@Composable
private fun graphButtonLabel(
    contentPadding: PaddingValues,
    enabled: Boolean,
    buttonColors: ButtonColors,
    text: String,
) {
    Row(
        modifier = Modifier.padding(contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When disabled, the label uses a fixed color constant instead of a color from
        // buttonColors.
        Text(
            text = text,
            color = if (enabled) buttonColors.contentColor else Color(0xFF6B6B6B),
            fontSize = 10.sp,
            letterSpacing = 1.2.sp,
            lineHeight = 0.sp,
        )
    }
}
