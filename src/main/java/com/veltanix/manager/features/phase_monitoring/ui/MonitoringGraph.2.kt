/*
 * Provides Compose building blocks for the monitoring graph: a horizontally scrolling series
 * legend and a compact clickable button. The legend hands its LazyRow scope, the item list, the
 * hidden-series set and the toggle callback to seriesLegendItems, which fills the row. The button
 * draws a Surface whose colour, cursor and click handling all follow the enabled flag, and passes
 * padding, colours and text to graphButtonContent.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.darken

/**
 * Toggling reports a series by a String key; hiddenSeries is only passed through, so the caller
 * holds and updates that set.
 */
@Composable
fun SeriesLegend(
    items: List<LegendItem>,
    hiddenSeries: Set<String>,
    onToggle: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyRow(
        modifier = modifier,
    ) {
        seriesLegendItems(items, onToggle, hiddenSeries, this)
    }
}

@Composable
private fun GraphButton(
    text: String,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary.darken()
    ),
    modifier: Modifier = Modifier,
    borderColor: Color? = null,
    disableHover: Boolean = false,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; clickable reports press
    // and hover states into it.
    val interactionSource = remember { MutableInteractionSource() }

    // No hover/press indication when hover is disabled
    val indication = if (disableHover) null else LocalIndication.current

    // Surface uses a slightly rounded clip/hover shape
    Surface(
        modifier = modifier
            .wrapContentHeight(Alignment.CenterVertically)
            .then(
                if (enabled) Modifier.applyHandCursor()
                else Modifier
            )
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                enabled = enabled,
                onClick = onClick
            ),
        shape = RoundedCornerShape(2.dp),

        // Button look
        color = if (enabled) colors.containerColor else colors.disabledContainerColor,
        border = borderColor?.let { BorderStroke(1.dp, it) }
    ) {
        graphButtonContent(contentPadding, enabled, colors, text)
    }
}
