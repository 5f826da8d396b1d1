/*
 * Draws a line-graph icon whose three strokes trace in from first to last while the icon is
 * hovered, with four ring nodes always drawn in full. A single Animatable progress value from 0 to
 * 1 drives the trace. Each segment owns one slice of that range and draws only the part of its
 * length that progress has reached.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.util.lerp

/**
 * Each segment's slice starts where the previous one ends, so the strokes draw one after another.
 */
private val SEGMENTS = listOf(
    TraceSegment(80f, 320f, 184f, 216f, 0f, 0.40625f), // 26/64
    TraceSegment(232f, 216f, 296f, 280f, 0.40625f, 0.65627f),
    TraceSegment(344f, 280f, 432f, 192f, 0.65627f, 1f)
)

private val NODES = listOf(
    GraphNode(56f, 344f),
    GraphNode(208f, 192f),
    GraphNode(320f, 304f),
    GraphNode(456f, 168f)
)

private val TRACE_TWEEN: TweenSpec<Float> = tween<Float>(700, easing = FastOutSlowInEasing)
private val TRACE_CATCH_UP_TWEEN: TweenSpec<Float> = tween<Float>(140, easing = FastOutSlowInEasing)

@Composable
fun MonitoringIcon(
    tint: Color,
    hovered: Boolean,
    contentDescription: String?,
    modifier: Modifier
) {
    // Progress starts at 1, so the icon shows fully drawn before any hover.
    val trace = remember { Animatable(1f) }
    LaunchedEffect(hovered) {
        // A new hover empties the trace and redraws it, and leaving the hover quickly finishes the
        // stroke instead of snapping back.
        if (hovered) {
            trace.snapTo(0f)
            trace.animateTo(1f, TRACE_TWEEN)
        } else {
            trace.animateTo(1f, TRACE_CATCH_UP_TWEEN)
        }
    }

    Canvas(modifier.iconSemantics(contentDescription)) {
        val canvas = IconCanvas(this, 512f, 512f)
        val drawn = trace.value.coerceIn(0f, 1f)
        for (segment in SEGMENTS) canvas.drawTracedSegment(segment, drawn, tint)
        for (n in NODES) canvas.oval(n.centerX, n.centerY, 24f, 24f, color = tint, strokeWidth = 32f)
    }
}

private fun IconCanvas.drawTracedSegment(segment: TraceSegment, drawn: Float, tint: Color) {
    // For example, drawn = 0.5 on the second segment gives (0.5 − 0.40625) / 0.25002 ≈ 0.375 of
    // its length.
    val local = (drawn - segment.fromFraction) / (segment.toFraction - segment.fromFraction)
    // Segments that progress has not reached draw nothing, and finished segments clamp to their
    // full length.
    if (local <= 0f) return
    val p = local.coerceAtMost(1f)
    line(
        segment.startX,
        segment.startY,
        lerp(segment.startX, segment.endX, p),
        lerp(segment.startY, segment.endY, p),
        color = tint,
        strokeWidth = 32f
    )
}
