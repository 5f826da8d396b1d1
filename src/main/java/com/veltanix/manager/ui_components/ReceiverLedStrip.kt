/*
 * Draws a vertical preview of an RGB LED strip as a colour gradient with a faint striped overlay
 * on top. The first overload takes plain colours: it maps each through mapColorToLed and smooths
 * them with diffuseGradient, unless override colours are given, and memoizes the result. The
 * second overload takes State holders and reads them only at draw time, so colour changes cause a
 * redraw without recomposition. Both overloads run the colours through
 * toLinearGradientColorsOrNull and then padded before building the brush.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.veltanix.manager.utils.cooler
import com.veltanix.manager.utils.saturate
import kotlinx.collections.immutable.ImmutableList
import kotlin.math.max
import kotlin.math.pow

/**
 * Eleven stops alternate between white at 12% alpha and grey at 20% alpha. Indices 0 and 10 are
 * even, so the overlay starts and ends on white.
 */
private val LED_STRIPE_COLORS =
    List(11) { if (it % 2 == 0) Color.White.copy(.12f) else Color(0xFF616A72).copy(.20f) }

@Composable
fun ReceiverLedStrip(
    colors: ImmutableList<Color>,
    modifier: Modifier = Modifier,
    overrideLedColors: ImmutableList<Color>? = null
) {
    // An empty override counts as absent. When the chosen list is empty, the elvis return leaves
    // the composable without emitting any layout.
    val ledColors =
        remember(colors, overrideLedColors) {
            (
                if (overrideLedColors.isNullOrEmpty()) {
                    // Two passes move each colour toward its neighbours by about 10% of their
                    // difference per pass.
                    diffuseGradient(colors.map { mapColorToLed(it) }, passes = 2)
                } else {
                    overrideLedColors
                }
            ).toLinearGradientColorsOrNull()
        } ?: return

    // The LED gradient is placed first and the stripe overlay second, so the overlay tints the
    // colours beneath it.
    Box(modifier, contentAlignment = Alignment.TopStart) {
        val padded =
            remember(ledColors) {
                // For [A, B], padding gives [A, A, B, B] with evenly spaced stops. The top third
                // is solid A, the middle blends, and the bottom third is solid B.
                ledColors.padded()
            }

        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = padded
                        )
                    )
        )

        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = LED_STRIPE_COLORS
                        )
                    )
        )
    }
}

@Composable
fun ReceiverLedStrip(
    ledColors: List<State<Color>>,
    modifier: Modifier = Modifier
) {
    if (ledColors.isEmpty()) return

    val brush =
        remember {
            Brush.verticalGradient(
                colors = LED_STRIPE_COLORS
            )
        }

    // Reading each State inside the draw lambda means value changes invalidate only the draw
    // phase. The lambda is rebuilt only when a different list instance arrives.
    val drawLedStrip: DrawScope.() -> Unit =
        remember(ledColors) {
            {
                val list = ledColors.map { it.value }.toLinearGradientColorsOrNull()

                if (list != null) {
                    drawRect(
                        Brush.verticalGradient(
                            colors = list.padded()
                        )
                    )
                    drawRect(brush)
                }
            }
        }
    Box(modifier.drawBehind(drawLedStrip))
}

private fun List<Color>.toLinearGradientColorsOrNull(): List<Color>? {
    return when (size) {
        0 -> null
        // A linear gradient needs at least two stops, so a single colour is doubled and produces a
        // flat fill.
        1 -> listOf(first(), first())
        else -> this
    }
}

/**
 * Requires a non-empty list, since first() throws on empty. The callers only pass lists already
 * checked by toLinearGradientColorsOrNull.
 */
private fun List<Color>.padded(): List<Color> = listOf(first()) + this + listOf(last())

/**
 * Maps a source screen color to the 'least terrible' color for the RGB LED strip.
 *
 * @param c The source color.
 * @param gamma The perceptual curve (default 1.9).
 * @param gainR/G/B Per-channel calibration.
 * @param maxBrightness The brightness scale; each channel is capped at its gain.
 */
fun mapColorToLed(
    c: Color,
    gamma: Double = 1.9,
    gainR: Double = 1.1,
    gainG: Double = 1.75,
    gainB: Double = 1.2,
    maxBrightness: Double = 3.7
): Color {
    // Black point clipping (approx. 0.1 in 0-1 range)
    val threshold = 0.1f

    // The new floor for 'dark' pixels (0.2 in 0-1 range)
    val lowFloor = 0.2f

    // Pre-process the source color to handle the 'Greyscale Floor'
    val maxC = max(c.red, max(c.green, c.blue))
    // A colour is dark when its brightest channel is at most 0.1. Dark colours are lifted to a
    // floor, for example (0.05, 0.05, 0.05) becomes (0.2, 0.2, 0.4), because blue uses twice the
    // floor.
    val isDark = maxC in 0.0f..threshold

    val effectiveRed = if (isDark) c.red.coerceAtLeast(lowFloor) else c.red
    val effectiveGreen = if (isDark) c.green.coerceAtLeast(lowFloor) else c.green
    val effectiveBlue = if (isDark) c.blue.coerceAtLeast(lowFloor * 2) else c.blue

    // Helper for: f(x) = x^gamma
    fun mapChannel(value: Double): Double = value.pow(gamma)

    // Process each channel independently through the curve and its gain, clamped to 0..1
    val rNorm = (mapChannel(effectiveRed.toDouble()) * gainR).coerceIn(0.0, 1.0)
    // Example for red 0.5: 0.5^1.9 is about 0.268, and times gainR 1.1 it is about 0.295.
    val gNorm = (mapChannel(effectiveGreen.toDouble()) * gainG).coerceIn(0.0, 1.0)
    val bNorm = (mapChannel(effectiveBlue.toDouble()) * gainB).coerceIn(0.0, 1.0)

    // Scale by maxBrightness, capped at the channel gain
    val r255 = (rNorm * maxBrightness).coerceAtMost(gainR)
    val g255 = (gNorm * maxBrightness).coerceAtMost(gainG)
    val b255 = (bNorm * maxBrightness).coerceAtMost(gainB)

    // Calculate cooling amount: warm colors with little blue are not cooled
    val isRedHigh = c.red > 0.5f || (c.red > 0.4f && c.green > 0.4f)
    // Warm colours are those with red above 0.5, or with red and green both above 0.4. If their
    // blue is below 0.4, they get a cooler amount of 0, and every other colour gets 0.6.
    val shouldCool = isRedHigh && c.blue < 0.4f

    val cooler = if (shouldCool) 0f else 0.6f

    return Color(red = r255.toFloat(), green = g255.toFloat(), blue = b255.toFloat(), alpha = c.alpha)
        .cooler(cooler)
        .saturate(1f)
}

private fun lerpColor(
    a: Color,
    b: Color,
    t: Float
): Color {
    // At t = 0 the result is a, and at t = 1 it is b. Alpha is interpolated the same way as the
    // colour channels.
    val inverseT = 1f - t
    return Color(
        red = (a.red * inverseT) + (b.red * t),
        green = (a.green * inverseT) + (b.green * t),
        blue = (a.blue * inverseT) + (b.blue * t),
        alpha = (a.alpha * inverseT) + (b.alpha * t)
    )
}

fun diffuseGradient(colors: List<Color>, passes: Int): List<Color> {
    // A list of zero, one or two colours, or a non-positive pass count, returns the input list
    // unchanged.
    if (colors.size <= 2 || passes <= 0) return colors

    var current = colors
    repeat(passes) {
        // A fresh buffer makes each pass read only the values from the previous pass.
        val next = MutableList(current.size) { Color.Unspecified }
        for (i in current.indices) {
            val center = current[i]
            // At the ends, the missing neighbour is replaced by the centre colour itself.
            val prev = current.getOrNull(i - 1) ?: center
            val nxt = current.getOrNull(i + 1) ?: center

            // Smooth the color against its immediate neighbors
            val neighborhoodAvg = lerpColor(prev, nxt, 0.1f)
            // Per pass, the result weights are 0.9 centre, 0.09 previous and 0.01 next. An
            // isolated red of 1 between zeros drops to 0.9 after one pass.
            next[i] = lerpColor(center, neighborhoodAvg, 0.1f)
        }
        current = next
    }
    return current
}
