/*
 * Draws an animated radar emblem: three tinted ring images are stacked and spin at their own
 * speeds around a gradient-filled circular core that holds a USB icon, and the whole group rocks
 * back and forth by under two degrees. One infinite transition drives all four animated values, so
 * they share a single clock. The theme's primary color is passed once through
 * adaptAsReadableColor. That result tints every ring and is the base of the core gradient. The
 * core's sheen reads the inner ring's angle while drawing, so it turns in step with that ring.
 */
package com.veltanix.manager.features.phase_connection_product.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veltanix.manager.utils.adaptAsReadableColor
import com.veltanix.manager.utils.darken
import com.veltanix.manager.utils.illuminate
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.Group_3481
import com.veltanix.phase_manager.resources.grand
import com.veltanix.phase_manager.resources.moyen
import com.veltanix.phase_manager.resources.petit

import org.jetbrains.compose.resources.painterResource

/**
 * The default box size equals OUTER_RING_SIZE, so by default the outer ring exactly fills the box;
 * the ring, core and icon sizes are fixed dp values and are not scaled from the size argument.
 */
private val RADAR_DEFAULT_SIZE = 240.dp
private val OUTER_RING_SIZE = 240.dp
private val MIDDLE_RING_SIZE = 214.dp
private val INNER_RING_SIZE = 115.dp
private val CORE_SIZE = 79.dp
private val USB_ICON_WIDTH = 31.dp
private val USB_ICON_HEIGHT = 38.dp

@Composable
fun ConnectedProductRadarAnimation(
    modifier: Modifier = Modifier,
    size: Dp = RADAR_DEFAULT_SIZE
) {
    // The angle values are read only inside graphicsLayer and drawBehind lambdas, so each frame
    // updates layers and drawing rather than rebuilding this function's content.
    val infiniteTransition = rememberInfiniteTransition(label = "RadarLoop")
    
    // Apply readability adjustment to the theme's primary color
    val baseColor = MaterialTheme.colorScheme.primary
    val readableColor = baseColor.adaptAsReadableColor()
    
    // Use ColorFilter.tint with BlendMode.SrcAtop to "color" the colorful images
    // while preserving their transparency
    val tintFilter = ColorFilter.tint(
        color = readableColor,
        blendMode = BlendMode.SrcAtop
    )

    // A 16000 ms linear turn is 22.5 degrees per second, and Restart jumps from 360 back to 0,
    // which is the same visible angle, so the spin looks continuous.
    val outerRingRotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(16000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "outerRingRotation"
    )

    // Same duration and start as the outer ring, so the outer and middle images always keep the
    // same relative orientation.
    val middleRingRotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(16000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "middleRingRotation"
    )

    // At 18130 ms per turn the inner ring moves about 19.86 degrees per second, about 2.64 less
    // than the outer rings, so it drifts a full lap against them roughly every 136 seconds.
    val innerRingRotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(18130, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "innerRingRotation"
    )

    // Animating the tilt range (-2.1245 to -0.3395)
    val groupTilt by infiniteTransition.animateFloat(
        initialValue = -2.1245f,
        targetValue = -0.3395f,
        animationSpec = infiniteRepeatable(
            animation = tween(4000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "groupTilt"
    )

    // Root container
    Box(
        modifier = modifier
            .size(size)
            .graphicsLayer { rotationZ = groupTilt },
        contentAlignment = Alignment.Center
    ) {
        // Outer Ring
        Image(
            painter = painterResource(Res.drawable.grand),
            contentDescription = null,
            modifier = Modifier
                .size(OUTER_RING_SIZE)
                .graphicsLayer { rotationZ = outerRingRotation },
            colorFilter = tintFilter
        )

        // Middle Ring
        Image(
            painter = painterResource(Res.drawable.moyen),
            contentDescription = null,
            modifier = Modifier
                .size(MIDDLE_RING_SIZE)
                .graphicsLayer { rotationZ = middleRingRotation },
            colorFilter = tintFilter
        )

        // Inner Ring (Petit)
        Image(
            painter = painterResource(Res.drawable.petit),
            contentDescription = null,
            modifier = Modifier
                .size(INNER_RING_SIZE)
                .graphicsLayer { rotationZ = innerRingRotation },
            colorFilter = tintFilter
        )

        // Central Dynamic Core
        Box(
            modifier = Modifier
                .size(CORE_SIZE)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            readableColor.illuminate(0.12f),
                            readableColor,
                            readableColor.darken(0.15f)
                        )
                    )
                )
                .drawBehind {
                    // The drawing lambda reads this value, so the sheen follows the inner ring's
                    // current angle on every frame.
                    val rotationDegrees = innerRingRotation

                    // Sheen highlight rotating with the inner ring
                    rotate(rotationDegrees, pivot = center) {
                        // Before rotation the sheen sits near the bottom edge; for the 79 dp core
                        // that is x 39.5 dp and y about 75 dp. Rotating about the center then
                        // moves the highlight around the rim.
                        val sheenCenter = Offset(this.size.width / 2f, this.size.height * 0.95f)
                        // A radius of 0.6 of the width (about 47 dp here) reaches past the core,
                        // but the CircleShape clip trims the overflow.
                        val sheenRadius = this.size.width * 0.6f

                        // The gradient and the circle share the same center and radius, so the 36
                        // percent white fades to fully transparent exactly at the circle's edge
                        // and leaves no hard rim.
                        drawCircle(
                            brush = Brush.radialGradient(
                                colors = listOf(
                                    Color.White.copy(alpha = 0.36f),
                                    Color.Transparent
                                ),
                                center = sheenCenter,
                                radius = sheenRadius
                            ),
                            radius = sheenRadius,
                            center = sheenCenter
                        )
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // USB Icon
            Image(
                painter = painterResource(Res.drawable.Group_3481),
                contentDescription = "USB Connect",
                modifier = Modifier.size(USB_ICON_WIDTH, USB_ICON_HEIGHT)
            )
        }
    }
}
