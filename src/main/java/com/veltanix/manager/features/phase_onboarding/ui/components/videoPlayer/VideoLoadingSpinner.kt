/*
 * Draws an endlessly spinning loader: an infinite transition produces an angle that the Canvas
 * applies each frame to rotate a fixed open arc about its center. Both the canvas size and the arc
 * size come from the two dp constants, so changing them keeps the arc inside.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp

/**
 * A small rotating white arc spinner.
 */
@Composable
fun VideoLoadingSpinner(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "video loading spinner")
    // Linear 1100 ms from 0 to 360 with Restart keeps the speed constant, and since 360 and 0 look
    // identical, the wrap shows no jump.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1100, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "video loading spinner angle",
    )

    // Sized (18 + 3) × 2 = 42dp so the 36dp arc and its stroke, which straddles the path, fit
    // inside.
    Canvas(modifier = modifier.size((ARC_RADIUS + ARC_STROKE) * 2)) {
        val diameter = ARC_RADIUS.toPx()
        val topLeft = Offset(
            x = center.x - diameter,
            y = center.y - diameter,
        )
        val arcSize = Size(diameter * 2, diameter * 2)
        val stroke = Stroke(width = ARC_STROKE.toPx(), cap = StrokeCap.Round)
        rotate(angle, center) {
            // A 280° sweep leaves an 80° gap, which makes the rotation visible.
            drawArc(
                color = Color.White.copy(alpha = 0.85f),
                startAngle = -10f,
                sweepAngle = 280f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = stroke,
            )
        }
    }
}

private val ARC_RADIUS = 18.dp
private val ARC_STROKE = 3.dp
