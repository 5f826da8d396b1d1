/*
 * Draws a PhaseIcon centred inside a thin circular outline, where the caller's modifier sizes the
 * box and the tint colours only that outline.
 */
package com.veltanix.manager.ui_components.images

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

@Composable
fun CircleIcon(
    icon: PhaseIcon,
    modifier: Modifier = Modifier.size(32.dp),
    tint: Color = AppColors.gray,
) {
    // The border is chained after the caller's modifier, so passing any modifier drops the default
    // 32 dp size unless the caller sizes it.
    Box(
        modifier = modifier.border(
            width = 1.dp,
            color = tint,
            shape = CircleShape
        ),
        contentAlignment = Alignment.Center
    ) {
        val painter = painterFromResourcePath(icon.path)
        // The glyph is tinted with the theme's primary colour, not the tint parameter. At the
        // default 32 dp, the 8 dp padding leaves a 16 dp image.
        Image(
            painter = painter,
            contentDescription = "Icon",
            modifier = Modifier.fillMaxSize().padding(8.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
        )
    }
}
