/*
 * Draws a small rounded badge that shows the tag of a monitoring family, which can be followed by
 * a device name.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily

@Composable
internal fun DeviceBadge(
    family: MonitoringFamily?,
    modifier: Modifier = Modifier,
    name: String? = null,
    dimmed: Boolean = false,
) {
    // Nothing is drawn without a family, even when a name is given.
    if (family == null) return
    // When a name is given, it follows the tag after a single space, and all of it stays on one
    // line.
    val label = if (name != null) "${family.tag} $name" else family.tag
    // Clipping comes before the background so the fill takes the rounded shape; dimming lowers the
    // badge alpha to 0.45, and the text color stays the same.
    Text(
        text = label,
        modifier = modifier
            .clip(RoundedCornerShape(3.dp))
            .background(if (dimmed) family.badgeColor.copy(alpha = 0.45f) else family.badgeColor)
            .padding(horizontal = 5.dp, vertical = 1.dp),
        color = AppColors.grayDark,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.6.sp,
        lineHeight = 11.sp,
        maxLines = 1,
    )
}
