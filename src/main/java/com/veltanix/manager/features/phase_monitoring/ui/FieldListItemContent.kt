/*
 * Draws one row of a monitoring-field list for a given index. The label sits on the left and the
 * unit and kind on the right. The row is tinted blue when its id equals selected, and a tap
 * anywhere passes the field to onSelect.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.model.MonitoringField

/**
 * Item reads items by index, so the index must lie within the list.
 */
internal class FieldListItemContent(
    private val items: List<MonitoringField>,
    private val selected: String?,
    private val onSelect: (MonitoringField) -> Unit,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val field = items[index]
        val on = field.id == selected

        // Clip comes before background so the tint keeps the rounded corners, and clickable comes
        // before padding so the padded area also takes taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(4.dp))
                .background(if (on) AppColors.blue.copy(alpha = 0.5f) else Color.Transparent)
                .clickable { onSelect(field) }
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight gives the label whatever width the trailing text leaves, so a long label ends
            // in an ellipsis instead of crowding that text.
            Text(
                modifier = Modifier.weight(1f),
                text = field.label,
                color = Color.White,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Blank parts are dropped before joining with two spaces, so unit "V" and kind X give
            // "V  x", while an empty unit gives just "x".
            Text(
                text = listOf(field.unit, field.kind.name.lowercase())
                    .filter(String::isNotBlank)
                    .joinToString("  "),
                color = AppColors.gray,
                fontSize = 10.sp,
            )
        }
    }
}
