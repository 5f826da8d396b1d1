/*
 * Draws one row of the monitoring table from a TableRowData, putting the label cell, a thin
 * separator and the value cell side by side, with a divider underneath.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors

// One row of the monitoring table: a device badge and name,
// a value cell, and a divider beneath them.
@Composable
private fun TableRow(
    data: TableRowData,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Min intrinsic height makes the row exactly as tall as its tallest text, so the
        // separator's fillMaxHeight stretches to that height and no further. The 28dp minimum
        // keeps short one-line rows from collapsing.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .heightIn(min = 28.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights 0.62 and 0.38 add up to one, so the width left after the 1dp separator
            // is split between the two cells. For example, a 301dp row leaves 300dp, which becomes
            // 186dp for the label and 114dp for the value.
            Row(
                modifier = Modifier
                    .weight(0.62f)
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DeviceBadge(
                    family = data.family,
                    modifier = Modifier.padding(end = 4.dp),
                    customName = data.deviceName
                )
                // A long name wraps inside the label cell, and the intrinsic height then makes the
                // whole row taller.
                Text(
                    text = data.name,
                    fontSize = 11.sp,
                    lineHeight = 14.sp
                )
            }

            // This 1dp line only fills the row's height because of the intrinsic sizing on the
            // outer Row.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(AppColors.gray.copy(alpha = 0.3f))
            )

            // This cell has no vertical padding, so the row's CenterVertically alignment is what
            // centres the value.
            Text(
                text = data.value,
                modifier = Modifier
                    .weight(0.38f)
                    .padding(horizontal = 8.dp),
                fontSize = 11.sp
            )
        }

        HorizontalDivider(
            color = AppColors.gray.copy(alpha = 0.2f),
            thickness = 1.dp
        )
    }
}
