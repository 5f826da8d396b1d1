/*
 * Collects Compose modifier and Color extension helpers: lines and gradients drawn behind content,
 * rounded borders and click areas, Enter-key handling, cursor and density conversion, color
 * adjustments and hex formatting. The modifiers are independent and chain onto any Modifier. Some
 * are built with composed or marked @Composable because they remember state or read MaterialTheme
 * or LocalDensity. The color functions work on the float channels and clamp results to 0..1.
 * adaptAsReadableColor chains saturate, illuminate and darken, and circularDualGradient passes its
 * colors through saturate.
 */
package com.veltanix.manager.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.composed
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.veltanix.manager.features.app_theme.ui.AppColors

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun Modifier.drawHorizontalLine() =
    drawBehind {
        // The line runs along the top edge (y = 0) across the full measured width.
        drawLine(
            color = Color(AppColors.grayDarkLight.toArgb()),
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            strokeWidth = 1.dp.toPx(),
        )
    }

// Fills the available height and draws a vertical line at the right edge, shifted left by xOffset
fun Modifier.drawVerticalLine(
  color: Color = AppColors.grayDarkLight,
  width: Dp = 1.dp,
  xOffset: Dp = 0.dp,
) = fillMaxHeight().drawBehind {
  // The x position counts back from the right edge. For example, with a width of 100px, an xOffset
  // of 2.dp and a density of 2, the line is drawn at x = 96.
  drawLine(
    color = Color(color.toArgb()),
    start = Offset(size.width - xOffset.toPx(), 0f),
    end = Offset(size.width - xOffset.toPx(), size.height),
    strokeWidth = width.toPx()
  )
}

/**
 * Returns a modifier that draws a horizontal gradient between two colors, overlaid with a radial
 * gradient that fades from transparent to black towards the edges.
 *
 * @param leftColor The color at the left side of the gradient (defaults to primary theme color)
 * @param rightColor The color at the right side of the gradient (defaults to secondary theme color)
 * @param alpha The transparency level of the gradient
 * @param softness Controls the softness of the edges (0 = hard edge, 1 = fully soft)
 * @param center The center of the radial overlay
 * @return A modifier with the gradient background applied
 */
@Composable
fun Modifier.circularDualGradient(
  leftColor: Color = MaterialTheme.colorScheme.primary,
  rightColor: Color = MaterialTheme.colorScheme.secondary,
  alpha: Float = 0.1f,
  softness: Float = 0.5f,
  center: Offset = Offset.Unspecified,
) = background(
    brush =
      Brush.horizontalGradient(listOf(leftColor.saturate(.2f), rightColor.saturate(.2f))),
    alpha = alpha
  )
  .background(
    brush =
      Brush.radialGradient(
        0f to Color.Transparent,
        (1f - softness) to Color.Transparent,
        1f to Color.Black,
        center = center
      ),
    alpha = 1 - alpha
  )

@Composable
fun Modifier.responsiveRadialBackground(
  alpha: Float = 0.2f,
  centerFraction: Pair<Float, Float>? =
    null, // (x, y) fractions (0.0 to 1.0) of the component's measured size
) = composed {
  // The measured size is held in state, so every size change triggers recomposition, which
  // recomputes the center and radius. The first pass still sees IntSize.Zero.
  val size = remember { mutableStateOf(IntSize.Zero) }
  val effectiveCenter =
    if (centerFraction != null)
      // For example, with a size of 200x100 and fractions (0.5, 0.5), the center is (100, 50) and
      // the radius is min(180, 90) = 90.
      Offset(centerFraction.first * size.value.width, centerFraction.second * size.value.height)
    else Offset.Unspecified
  // onSizeChanged comes before background in the chain so the size it reports is the one the
  // gradient is fitted to.
  this.onSizeChanged { size.value = it }
    .background(
      brush =
        Brush.radialGradient(
          0f to MaterialTheme.colorScheme.primary,
          .7f to MaterialTheme.colorScheme.primary.copy(alpha = .3f),
          1f to Color.Transparent,
          center = effectiveCenter,
          radius = min(size.value.width * 0.9f, size.value.height * 0.9f)
        ),
      alpha = alpha
    )
}

fun Modifier.linearGradientBackground(cornerRadius: Dp): Modifier {
  // The gradient fades from 4% to 8% white between the corners of the drawing area, clipped to the
  // rounded shape.
  return this.background(
    brush = Brush.linearGradient(listOf(Color.White.copy(.04f), Color.White.copy(.08f))),
    shape = RoundedCornerShape(cornerRadius)
  )
}

/**
 * The same rounded shape is used for the clip and the border, so any click ripple added later in
 * the chain is clipped to the rounded outline.
 */
fun Modifier.roundedBorder(
  roundCornerSize: Dp = 8.dp,
  width: Dp = 1.dp,
  color: Color = AppColors.grayDarkLight
) = clip(RoundedCornerShape(roundCornerSize)).border(width, color, RoundedCornerShape(roundCornerSize))

/**
 * The negative offset shifts the element left by its left padding, so the content stays aligned
 * while the hit area and ripple extend into the padding. Padding comes after clickable so the
 * padding counts as clickable. The left padding is always read with LTR direction.
 */
fun Modifier.clickableWithRoundedPadding(
  padding: PaddingValues = PaddingValues(horizontal = 8.dp),
  onClick: () -> Unit
): Modifier =
  this
    .offset(x = -padding.calculateLeftPadding(LayoutDirection.Ltr))
    .applyHandCursor()
    .roundedBorder(roundCornerSize = 4.dp, color = Color.Transparent)
    .clickable { onClick() }
    .padding(padding)

fun Modifier.onEnterPress(onEnter: () -> Unit): Modifier =
  this.onPreviewKeyEvent { event ->
    when (event.key) {
      // onPreviewKeyEvent sees the event before focused children such as text fields, so returning
      // true here keeps Enter from reaching them.
      Key.Enter, Key.NumPadEnter -> {
        // Both key down and key up are consumed; only key down triggers onEnter
        if (event.type == KeyEventType.KeyDown) {
          onEnter()
        }
        true
      }
      else -> false
    }
  }

/**
 * The hand cursor shows when the pointer hovers; overrideDescendants lets it replace cursors that
 * children set.
 */
fun Modifier.applyHandCursor(overrideDescendants: Boolean = false) =
    this.pointerHoverIcon(PointerIcon.Hand, overrideDescendants)

/**
 * Treats the Int as a pixel count. For example, 300 at density 2 gives 150.dp.
 */
@Composable fun Int.toDp() = this.toFloat().toDp()

@Composable fun Float.toDp(): Dp = with(LocalDensity.current) { this@toDp.toDp() }

/**
 * An empty handler with no indication consumes taps on this element without any visual feedback.
 */
@Composable
fun Modifier.interceptClicks() =
  this.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}

fun Color.illuminate(percent: Float): Color {
  // Adds the same amount to each channel and caps it at 1, for example 0.8 + 0.5 becomes 1. Alpha
  // is unchanged.
  return this.copy(
    red = min(1f, this.red + percent),
    green = min(1f, this.green + percent),
    blue = min(1f, this.blue + percent),
  )
}

fun Color.darken(percent: Float = 0.2f): Color {
  // The reduction is proportional to each channel. With percent 0.2, a red of 0.5 becomes 0.4.
  val red = this.red * percent
  val green = this.green * percent
  val blue = this.blue * percent
  return this.copy(
    red = max(0f, this.red - red), // Ensure it doesn't go below 0
    green = max(0f, this.green - green), // Ensure it doesn't go below 0
    blue = max(0f, this.blue - blue), // Ensure it doesn't go below 0
  )
}

/**
 * Adapts a color for readability based on its luminance: dark colors are slightly saturated and
 * brightened, very light colors are darkened, and the rest are returned unchanged.
 */
fun Color.adaptAsReadableColor(): Color {
  val luminance = luminance()
  // Two examples: a luminance of 0.1 is saturated by 0.1 and then lifted by 0.4. A luminance of
  // 0.9 is darkened by 0.2 / 0.9 ≈ 0.22, which scales each channel by about 0.78.
  return if (luminance < .4f) {
    // saturate it to improve readability and illuminate it
    this.saturate(.1f).illuminate(.5f - luminance)
  } else if (luminance > .7f) {
    // darken it
    this.darken((luminance - .7f) / luminance)
  } else {
    this
  }
}

/**
 * Near-pure colors cannot move further from their average without clamping, so they take a
 * separate path: only the two weak channels shrink. For example, (0.95, 0.05, 0.05) at 0.2 becomes
 * (0.95, 0.04, 0.04).
 */
fun Color.saturate(percent: Float): Color {
  // for pure colors, keep the dominant channel and reduce the other two
  if ((red > .9 && green < .1 && blue < .1) || (green > .9 && red < .1 && blue < .1) || (blue > .9 && red < .1 && green < .1)) {
    return if (red > green && red > blue) this.copy(
      green = max(0f, this.green - this.green * percent), // Ensure it doesn't go below 0
      blue = max(0f, this.blue - this.blue * percent) // Ensure it doesn't go below 0
    )
    else if (green > red && green > blue) this.copy(
      red = max(0f, this.red - this.red * percent), // Ensure it doesn't go below 0
      blue = max(0f, this.blue - this.blue * percent) // Ensure it doesn't go below 0
    )
    else this.copy(
      red = max(0f, this.red - this.red * percent), // Ensure it doesn't go below 0
      green = max(0f, this.green - this.green * percent) // Ensure it doesn't go below 0
    )
  }
  // Each channel is pushed away from the gray average by percent. For example, (0.6, 0.4, 0.2) at
  // 0.2 has an average of 0.4 and becomes (0.64, 0.4, 0.16).
  val avg = (red + green + blue) / 3
  val r = (red + (red - avg) * percent).coerceIn(0f, 1f)
  val g = (green + (green - avg) * percent).coerceIn(0f, 1f)
  val b = (blue + (blue - avg) * percent).coerceIn(0f, 1f)
  return Color(r, g, b, this.alpha)
}

/**
 * For example, amount 0.2 scales red and green by 0.9 and blue by 1.2, clamped to 1. Alpha is
 * kept.
 */
fun Color.cooler(amount: Float) = Color(
    red = (this.red * (1 - amount / 2)).coerceIn(0f, 1f),
    green = (this.green * (1 - amount / 2)).coerceIn(0f, 1f),
    blue = (this.blue * (1 + amount)).coerceIn(0f, 1f),
    alpha = this.alpha
)

fun Color.toHex(includeAlpha: Boolean = false): String {
  // Channels are rounded, not truncated: green 0.5 gives 127.5, which rounds to 128. So Color(1f,
  // 0.5f, 0f) gives "#FF8000", or "#FFFF8000" with alpha.
  val r = (this.red * 255).roundToInt().coerceIn(0, 255)
  val g = (this.green * 255).roundToInt().coerceIn(0, 255)
  val b = (this.blue * 255).roundToInt().coerceIn(0, 255)
  val a = (this.alpha * 255).roundToInt().coerceIn(0, 255)
  return if (includeAlpha) {
    // Format as #AARRGGBB (using uppercase hex)
    "#%02X%02X%02X%02X".format(a, r, g, b)
  } else {
    // Format as #RRGGBB (using uppercase hex), ignoring alpha
    "#%02X%02X%02X".format(r, g, b)
  }
}

/**
 * composed lets the remember call run per use site, so each element keeps its own interaction
 * source across recompositions.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
  val interactionSource = remember { MutableInteractionSource() }
  this.clickable(
    interactionSource = interactionSource,
    indication = null, // Disables the ripple
    onClick = onClick
  )
}

@Composable
fun CustomPrimaryArea(
  primaryColor: Color,
  content: @Composable () -> Unit
) {
  // Only primary is replaced; every other color, plus the typography and shapes, comes from the
  // enclosing theme, so content below sees the new primary everywhere.
  val customColorScheme = MaterialTheme.colorScheme.copy(
    primary = primaryColor,
  )

  MaterialTheme(
    colorScheme = customColorScheme,
    typography = MaterialTheme.typography,
    shapes = MaterialTheme.shapes,
    content = content,
  )
}

fun Color.toAnalyticsHex(): String {
    // Produces the same #RRGGBB format and rounding as toHex with includeAlpha false.
    val r = (this.red * 255).roundToInt().coerceIn(0, 255)
    val g = (this.green * 255).roundToInt().coerceIn(0, 255)
    val b = (this.blue * 255).roundToInt().coerceIn(0, 255)
    // alpha is left out
    return "#%02X%02X%02X".format(r, g, b)
}
