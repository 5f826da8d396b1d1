/*
 * Supplies shared animation specs for icon parts and an optional accessibility description
 * modifier. iconHalfTurnDegrees keeps a remembered half-turn count and animates the angle to count
 * times 180 degrees with the 700 ms tween.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import kotlin.math.min

val INNER_PART_ENTER_SPRING = spring<Float>(
    dampingRatio = 0.75f,
    stiffness = 400f
)

/**
 * Non-bouncy and stiffer than the enter spring, so parts leave quickly.
 */
val INNER_PART_EXIT_SPRING = spring<Float>(
    dampingRatio = Spring.DampingRatioNoBouncy,
    stiffness = 1500f
)

private val TURN_TWEEN: TweenSpec<Float> = tween(
    durationMillis = 700,
    easing = FastOutSlowInEasing
)

fun Modifier.iconSemantics(
    contentDescription: String?
) = if (contentDescription == null) {
    this
} else {
    semantics {
        this.contentDescription = contentDescription
    }
}

// Each time playing becomes true the icon turns by another half turn.
@Composable
fun iconHalfTurnDegrees(
    playing: Boolean
): State<Float> {
    val halfTurns = remember {
        mutableFloatStateOf(0f)
    }
    // Runs only when playing changes, so each switch to true adds one half turn and a switch to
    // false keeps the current angle.
    LaunchedEffect(playing) {
        if (playing) {
            halfTurns.floatValue++
        }
    }
    // After three plays the target is 540 degrees; the count never resets, so turning always
    // continues forward.
    return animateFloatAsState(
        halfTurns.floatValue * 180f,
        animationSpec = TURN_TWEEN,
        label = "iconHalfTurn"
    )
}

/**
 * Draws an icon given on a [width] × [height] source grid into [drawScope], scaled evenly to fit
 * and centred. Coordinates and stroke widths are in grid units; strokes have round caps and joins.
 */
class IconCanvas(
    private val drawScope: DrawScope,
    width: Float,
    height: Float,
) {
    private val scale = min(drawScope.size.width / width, drawScope.size.height / height)
    private val originX = (drawScope.size.width - width * scale) / 2f
    private val originY = (drawScope.size.height - height * scale) / 2f

    private fun px(gridX: Float) = originX + gridX * scale
    private fun py(gridY: Float) = originY + gridY * scale
    private fun stroke(strokeWidth: Float) =
        Stroke(width = strokeWidth * scale, cap = StrokeCap.Round, join = StrokeJoin.Round)

    /** Builds a path in grid units. */
    inner class PathScope(internal val path: Path) {
        fun moveTo(x: Float, y: Float) = path.moveTo(px(x), py(y))
        fun lineTo(x: Float, y: Float) = path.lineTo(px(x), py(y))
        fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) =
            path.cubicTo(px(x1), py(y1), px(x2), py(y2), px(x3), py(y3))
        fun close() = path.close()
    }

    /** Strokes the path that [build] describes. */
    fun path(color: Color, strokeWidth: Float, build: PathScope.() -> Unit) {
        val scope = PathScope(Path()).apply(build)
        drawScope.drawPath(scope.path, color, style = stroke(strokeWidth))
    }

    fun line(x1: Float, y1: Float, x2: Float, y2: Float, color: Color, strokeWidth: Float) {
        drawScope.drawLine(
            color = color,
            start = Offset(px(x1), py(y1)),
            end = Offset(px(x2), py(y2)),
            strokeWidth = strokeWidth * scale,
            cap = StrokeCap.Round,
        )
    }

    /** Strokes an ellipse centred on ([x], [y]) with half-width [w] and half-height [h]. */
    fun oval(x: Float, y: Float, w: Float, h: Float, color: Color, strokeWidth: Float) {
        drawScope.drawOval(
            color = color,
            topLeft = Offset(px(x - w), py(y - h)),
            size = Size(2 * w * scale, 2 * h * scale),
            style = stroke(strokeWidth),
        )
    }

    /** Strokes a circular arc; angles in degrees, clockwise from the positive x axis. */
    fun arc(
        cx: Float,
        cy: Float,
        radius: Float,
        startAngle: Float,
        sweepAngle: Float,
        color: Color,
        strokeWidth: Float,
    ) {
        drawScope.drawArc(
            color = color,
            startAngle = startAngle,
            sweepAngle = sweepAngle,
            useCenter = false,
            topLeft = Offset(px(cx - radius), py(cy - radius)),
            size = Size(2 * radius * scale, 2 * radius * scale),
            style = stroke(strokeWidth),
        )
    }

    /** Runs [block] with the drawing turned by [degrees] about the grid point ([pivotX], [pivotY]). */
    fun rotated(degrees: Float, pivotX: Float, pivotY: Float, block: () -> Unit) {
        drawScope.rotate(degrees, Offset(px(pivotX), py(pivotY))) { block() }
    }
}
