/*
 * Renders one lazy-list row of the series legend: the item at the given index shows a checkbox, a
 * device badge and a label. Tapping the row and toggling the checkbox both call onToggle with the
 * item id. The checkbox is checked only while that id is absent from hiddenSeries. This object
 * never changes the set itself, so the row changes only when the caller rebuilds the content with
 * an updated set.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors

internal class SeriesLegendItemContent(
    private val items: List<LegendItem>,
    private val onToggle: (String) -> Unit,
    private val hiddenSeries: Set<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The lazy list's item count has to match items.size, or this lookup throws.
        val item = items[index]

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier =
                Modifier
                    .wrapContentSize()
                    .clickable { onToggle(item.id) }
                    .padding(horizontal = 8.dp),
        ) {
            // The checked colour is the item's own colour, while the unchecked and checkmark
            // colours come from the shared app palette.
            Checkbox(
                checked = !hiddenSeries.contains(item.id),
                onCheckedChange = { onToggle(item.id) },
                colors =
                    CheckboxDefaults.colors(
                        checkedColor = item.color,
                        uncheckedColor = AppColors.gray,
                        checkmarkColor = AppColors.grayDark,
                    ),
            )
            Spacer(Modifier.width(2.dp))
            DeviceBadge(family = item.family, modifier = Modifier.padding(end = 4.dp), name = item.deviceName)
            Text(text = item.label, fontSize = 12.sp)
        }
    }
}
