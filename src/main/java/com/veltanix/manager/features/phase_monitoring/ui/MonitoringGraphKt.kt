/*
 * Renders a scrollable two-column label/value table in Compose: a fixed bold header row, a
 * full-width divider, then one row per TableRowData. Header and data rows share the 32dp height,
 * the 0.62/0.38 weight split and a faint 1dp vertical rule, so the columns line up down the table.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors

// Draws a "Data" / "Value" header row followed by a lazy list of table rows.
@Composable
fun DataTable(data: List<TableRowData>, modifier: Modifier = Modifier) {
    // The list below scrolls inside whatever height is left after the header and divider.
    Column(modifier = modifier.fillMaxSize().padding(vertical = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth().height(32.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weights split the width left after the 1dp rule. For example, a 361dp row leaves
            // 360dp, so the label gets 223.2dp and the value gets 136.8dp.
            Text(
                modifier = Modifier.weight(0.62f).padding(horizontal = 8.dp),
                text = "Data",
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // fillMaxHeight takes the row's 32dp, and the padding trims 1dp from each end before
            // the background is drawn. The visible rule is therefore 30dp tall.
            Box(modifier = Modifier.width(1.dp).fillMaxHeight().padding(vertical = 1.dp).background(AppColors.gray.copy(alpha = 0.3f)))
            Text(
                modifier = Modifier.weight(0.38f).padding(horizontal = 8.dp),
                text = "Value",
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        HorizontalDivider(thickness = 1.dp, color = AppColors.gray)
        // The remembered state keeps the scroll position across recompositions.
        LazyColumn(modifier = Modifier.fillMaxWidth(), state = rememberLazyListState()) {
            // Rows have no key, so they are tracked by position. An empty list shows only the
            // header.
            items(data) { item ->
                Row(
                    horizontalArrangement =  Arrangement.spacedBy(16.dp),
                    modifier = Modifier.fillMaxWidth().height(32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(0.62f).padding(horizontal = 8.dp),
                        text = item.label,
                        fontSize = 12.sp,
                    )
                    // In data rows, spacedBy adds two 16dp gaps around this rule, which leaves
                    // 32dp less width for the weighted texts.
                    Box( modifier = Modifier.width(1.dp).fillMaxHeight().padding(vertical = 1.dp).background(AppColors.gray.copy(alpha = 0.3f)))
                    Text(
                        modifier = Modifier.weight(0.38f).padding(horizontal = 8.dp),
                        text = item.value,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
