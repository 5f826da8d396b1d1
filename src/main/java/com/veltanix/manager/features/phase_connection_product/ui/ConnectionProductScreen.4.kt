/*
 * Supplies two pieces for a horizontally scrolling row: a modifier that masks the row's start
 * and/or end edge with a gradient, and a round chevron button placed inside the row's parent Box.
 * The fade modifier renders the content into its own offscreen layer, then draws DstIn gradient
 * strips over it, so only pixels that the mask lets through are kept. The chevron derives its
 * alpha and scale from the caller's `visible` flag and its own hover state, and one interaction
 * source feeds both the hover and the click handling.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.darken
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.manager.utils.roundedBorder

// Fades out the start and/or end edge of the content by masking it with a gradient (DstIn).
private fun Modifier.horizontalViewportFade(
    fadeStart: Boolean,
    fadeEnd: Boolean,
    fadeWidth: Dp = 54.dp
): Modifier {
    // With neither edge faded the modifier chain is returned unchanged, so no offscreen layer or
    // draw pass is added.
    if (!fadeStart && !fadeEnd) return this

    return this
        .graphicsLayer {
            // Offscreen compositing so the DstIn mask only affects this layer's content.
            compositingStrategy = CompositingStrategy.Offscreen
        }
        .drawWithCache {
            // Converting inside drawWithCache means the pixel width is recomputed only when size
            // or density changes, not every frame; 54dp at density 2 gives 108px.
            val fadePx = fadeWidth.toPx()

            onDrawWithContent {
                // The content has to be drawn first, because DstIn keeps existing destination
                // pixels in proportion to the mask's alpha and needs something already in the
                // layer to act on.
                drawContent()

                // The rect is only fadePx wide at x = 0, so content beyond that strip is left
                // untouched by this mask.
                if (fadeStart) {
                    drawRect(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                Color.Black,
                                Color.Transparent
                            ),
                            startX = 0f,
                            endX = fadePx
                        ),
                        size = androidx.compose.ui.geometry.Size(fadePx, size.height),
                        blendMode = BlendMode.DstIn
                    )
                }

                if (fadeEnd) {
                    // The end strip starts fadePx before the right edge; for a 400px-wide row and
                    // 108px fade, left is 292 and the gradient spans 292 to 400.
                    val left = size.width - fadePx

                    drawRect(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Color.Black
                            ),
                            startX = left,
                            endX = size.width
                        ),
                        topLeft = Offset(left, 0f),
                        size = androidx.compose.ui.geometry.Size(fadePx, size.height),
                        blendMode = BlendMode.DstIn
                    )
                }
            }
        }
}

@Composable
private fun BoxScope.HorizontalScrollChevron(
    visible: Boolean,
    icon: PhaseIcon,
    alignment: Alignment,
    contentDescription: String,
    onClick: () -> Unit
) {
    // Remembered so the same source survives recomposition; hoverable and clickable both use it,
    // so the hover flag reflects the pointer on this exact button.
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()

    // Animates between 0 and 1 over 140ms and feeds the layer alpha, so the chevron fades rather
    // than pops; it stays composed while hidden, which is why input is turned off through enabled
    // = visible below.
    val chevronVisibility by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(durationMillis = 140, easing = FastOutSlowInEasing),
        label = "chevronVisibility"
    )
    // The 10% enlargement applies only when the chevron is both hovered and visible, so a fading
    // chevron under the pointer does not grow.
    val chevronScale by animateFloatAsState(
        targetValue = if (isHovered && visible) 1.10f else 1f,
        animationSpec = tween(durationMillis = 140, easing = FastOutSlowInEasing),
        label = "chevronScale"
    )
    val chevronGlyph = painterFromResourcePath(icon.path)

    // The outer Box positions the button within the parent BoxScope using the caller's alignment.
    Box(
        modifier = Modifier.Companion.align(alignment),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.Companion
                .padding(horizontal = 8.dp)
                .size(36.dp)
                .graphicsLayer {
                    alpha = chevronVisibility
                    clip = false
                    shadowElevation = 0f
                    scaleX = chevronScale
                    scaleY = chevronScale
                }
                .background(
                    color = if (isHovered) Color.DarkGray.copy(.5f) else Color.DarkGray.copy(.28f),
                    shape = CircleShape
                )
                .roundedBorder(
                    radius = 18.dp,
                    color = if (isHovered)
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.5f).darken(0.4f)
                    else Color.White.copy(alpha = 0.08f)
                )
                .hoverable(interactionSource = interactionSource, enabled = visible)
                .then(if (visible) Modifier.Companion.applyHandCursor() else Modifier.Companion)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = visible,
                    role = Role.Companion.Button,
                    onClick = onClick
                ),
            contentAlignment = Alignment.Companion.Center
        ) {
            // A 16dp glyph tinted with a fixed theme colour, centred in the 36dp circle.
            Image(
                painter = chevronGlyph,
                contentDescription = contentDescription,
                modifier = Modifier.Companion.size(16.dp),
                colorFilter = ColorFilter.Companion.tint(AppColors.grayLight)
            )
        }
    }
}
