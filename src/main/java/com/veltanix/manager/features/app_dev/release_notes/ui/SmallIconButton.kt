/*
 * Renders a compact icon button whose glyph tint follows the same enabled flag that the button
 * itself receives.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.ui.AppColors

/** A 22 dp icon button with a 14 dp glyph, dimmed while disabled. */
@Composable
internal fun SmallIconButton(
    icon: ImageVector,
    contentDescription: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Passing enabled here, not only to the tint, means a disabled button also ignores clicks
    // rather than just looking greyed.
    IconButton(onClick = onClick, enabled = enabled, modifier = Modifier.size(22.dp)) {
        // The glyph gets its own size because it does not shrink with the button, and its tint
        // comes from the app's theme greys.
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(14.dp),
            tint = if (enabled) AppColors.grayLight else AppColors.gray,
        )
    }
}
