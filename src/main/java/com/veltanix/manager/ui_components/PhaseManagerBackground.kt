/*
 * Draws the background illustration across its whole area and tints it with the theme's primary
 * color. The tint is animated, so a change of primary color fades in rather than jumping.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.veltanix.manager.utils.darken
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.illu_phase_manager_background
import org.jetbrains.compose.resources.painterResource

/**
 * Background wallpaper.
 *
 * The illustration is tinted with the theme's primary color so it stays on-palette.
 */
@Composable
fun PhaseManagerBackground(modifier: Modifier = Modifier) {
    // animateColorAsState starts at the current primary on first composition. When the primary
    // changes later, it eases toward the new value over 300 ms with FastOutSlowInEasing.
    val backgroundTint by animateColorAsState(
        targetValue = MaterialTheme.colorScheme.primary,
        animationSpec = tween(
            durationMillis = 300,
            easing = FastOutSlowInEasing,
        ),
        label = "backgroundTint",
    )

    // Crop scales the image to cover the full area and trims whatever overflows. The tint is the
    // animated primary at alpha 0.85, darkened by 0.10 through darken. Multiply then scales each
    // illustration pixel by that color, so the artwork takes the palette's hue.
    Image(
        painter = painterResource(Res.drawable.illu_phase_manager_background),
        contentDescription = "Background",
        modifier = modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
        colorFilter = ColorFilter.tint(
            backgroundTint.copy(alpha = 0.85f).darken(0.10f),
            BlendMode.Multiply,
        ),
    )
}
