/*
 * Turns a modifier into a loading placeholder. While loading, it clips to a shape, paints a solid
 * background and can sweep a three-stop horizontal gradient across it once per second. An infinite
 * transition yields a value from -1 to 1, and the draw lambda shifts the gradient by that fraction
 * of the width.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.shimmerEffect(
    isLoading: Boolean,
    showShimmer: Boolean = true,
    shape: Shape = RoundedCornerShape(4.dp),
    background: Color = Color(0xFF121212),
    highlight: Color = Color(0xFF282828)
): Modifier {
    if (!isLoading) return this

    // 1) transition & animation with moving
    val transition = rememberInfiniteTransition("shimmer‑x")
    // Restart mode jumps back to -1 after each 1000 ms pass, so the sweep always runs left to
    // right.
    val translateState = transition.animateFloat(
        initialValue = -1f,
        targetValue  =  1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutLinearInEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer‑anim"
    )
    // The delegate is read only inside the draw lambda, so each animation frame triggers a redraw
    // rather than a recomposition.
    val translate by translateState

    // 2) draw code that always fills the shape with 'background' then, if showShimmer, slides 'highlight' over it
    val drawWithContent: ContentDrawScope.() -> Unit = remember(background, showShimmer, highlight, translateState) {
        {
            // The lambda never calls drawContent, so the element's own content is hidden while
            // loading.
            drawRect(background)

            if (showShimmer) {
            // Example: for a width of 200, translate -1 moves the gradient to -200..0, off the
            // left edge. At 0 it covers the shape with the highlight at x 100, and at 1 it moves
            // past the right edge.
            val w = size.width

            // 3) horizontal gradient brush
            val shimmerBrush = Brush.linearGradient(
                colors = listOf(background, highlight, background),
                start  = Offset.Zero,
                end    = Offset(w, 0f)
            )

            // 4) offset the transform by translate * canvasWidth
            val offsetX = translate * w

            val cs = drawContext.size
            drawContext.canvas.save()
            // The try/finally balances the canvas save and restores the size, so a throw cannot
            // leave later drawing shifted.
            try {
                drawContext.transform.translate(offsetX, 0f)
                drawRect(shimmerBrush, size = size)
            } finally {
                drawContext.canvas.restore()
                drawContext.size = cs
            }
            }
        }
    }

    // 5) clip + draw
    return this
        .clip(shape)
        .drawWithContent(drawWithContent)
}
