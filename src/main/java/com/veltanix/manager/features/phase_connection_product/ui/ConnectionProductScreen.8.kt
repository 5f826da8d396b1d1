/*
 * Renders the connected products as a row of animated cards, formats their serial text, and
 * provides drawing helpers for a horizontally scrolling viewport. Each product gets a keyed
 * composition slot holding its own visibility state, so cards fade and scale in when first
 * composed. Inside a lookahead scope, the cards also animate to new positions when the list
 * changes. The fade modifier masks the content edges with a gradient, and the chevron helper
 * copies animated alpha and scale values into a graphics layer.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.animateBounds
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.dashboard_serial_number
import dev.chrisbanes.haze.HazeState
import org.jetbrains.compose.resources.stringResource

/**
 * Draws one animated card per product in the caller's row, marking as paired the card whose serial
 * number equals pairedSerialNumber.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun LookaheadScope.ConnectedProductsLookaheadContent(
    connectedProducts: List<ConnectionProductState.Product>,
    rowScope: RowScope,
    contentHazeState: HazeState,
    cardWidth: Dp,
    isDark: Boolean,
    pairedSerialNumber: String?,
    onConnectedProductCardClick: (ConnectionProductState.Product) -> Unit
) {
    connectedProducts.forEach { item ->
            key(item.serialNumber) {
                // Starts hidden and targets visible, so each card animates in when first composed
                val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
                val enterTransition = fadeIn() + scaleIn(initialScale = 0.92f)
                val exitTransition = fadeOut() + scaleOut(targetScale = 0.92f)

                rowScope.AnimatedVisibility(
                    visibleState = visibleState,
                    modifier = Modifier.animateBounds(lookaheadScope = this@ConnectedProductsLookaheadContent),
                    enter = enterTransition,
                    exit = exitTransition
                ) {
                    val isPaired = item.serialNumber == pairedSerialNumber
                    // Keyed on the callback and item, so the same lambda instance is reused until
                    // either one changes.
                    val handleCardClick: () -> Unit = remember(onConnectedProductCardClick, item) {
                        { onConnectedProductCardClick(item) }
                    }
                    ConnectedProductCard(
                        contentHazeState,
                        item,
                        cardWidth,
                        isDark,
                        isPaired,
                        handleCardClick
                    )
                }
            }
        }
}

@Composable
private fun ConnectedProductSerialText(
    item: ConnectionProductState.Product,
    fontSize: androidx.compose.ui.unit.TextUnit,
    letterSpacing: androidx.compose.ui.unit.TextUnit
) {
    // The serial number is inserted as the argument of the localized format string.
    Text(
        text = stringResource(Res.string.dashboard_serial_number, item.serialNumber),
        color = AppColors.grayLight,
        fontSize = fontSize,
        letterSpacing = letterSpacing,
        textAlign = TextAlign.Center
    )
}

/**
 * Masks the content so it fades to transparent at the start and/or end edge over fadeWidth.
 */
private fun Modifier.horizontalViewportFade(fadeWidth: Dp, fadeStart: Boolean, fadeEnd: Boolean): Modifier =
    graphicsLayer {
        // Offscreen compositing confines the DstIn blend to this layer's pixels, so the mask does
        // not erase whatever is drawn behind it.
        compositingStrategy = CompositingStrategy.Offscreen
    }.drawWithCache {
        // A zero-width layout would divide by zero below, so the content is drawn unmasked.
        if (size.width <= 0f) return@drawWithCache onDrawWithContent {
            drawContent()
        }

        val fadeWidthPx = fadeWidth.toPx()
        // Capping at half the width keeps the two gradients from overlapping. For example, 48px on
        // a 300px width gives a fraction of 0.16, and 48px on a 60px width is capped to 30px,
        // giving 0.5.
        val effectiveFadeWidth = fadeWidthPx.coerceAtMost(size.width / 2f)
        val fadeFraction = (effectiveFadeWidth / size.width).coerceIn(0f, 0.5f)
        // A white (opaque) edge stop leaves that side unfaded.
        val edgeColor = if (fadeStart) Color.Transparent else Color.White
        val endColor = if (fadeEnd) Color.Transparent else Color.White
        val fadeBrush = Brush.horizontalGradient(
            colorStops = *arrayOf(
                0f to edgeColor,
                fadeFraction to Color.White,
                1f - fadeFraction to Color.White,
                1f to endColor
            )
        )

        onDrawWithContent {
            drawContent()
            // DstIn keeps the drawn content only where the brush is opaque, scaling its alpha by
            // the gradient.
            drawRect(
                brush = fadeBrush,
                blendMode = BlendMode.DstIn
            )
        }
    }

/**
 * Applies the current animated alpha and scale to the layer. When this is called from a
 * graphicsLayer block, these State reads only invalidate the layer.
 */
private fun GraphicsLayerScope.horizontalScrollChevronGraphicsLayer(
    alpha: State<Float>,
    scale: State<Float>
) {
    this.alpha = alpha.value
    scaleX = scale.value
    scaleY = scale.value
}
