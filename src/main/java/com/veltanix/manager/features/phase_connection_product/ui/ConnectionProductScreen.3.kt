/*
 * Builds the connected-products section of the connection product screen: a heading, a description
 * and a row of product cards whose width is worked out from the layout's content width and the
 * number of products. Product count picks the spacing, scale cap and width bounds, so all cards
 * share one width. From six products on, the row scrolls horizontally, fades at both edges and
 * gets chevron buttons that step the shared scroll state by one card plus one gap. Clicks go back
 * to the caller through onProductClicked, and the card whose serial number matches
 * selectedSerialNumber is drawn as selected.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.connection_product_connected_description
import com.veltanix.phase_manager.resources.my_account_connected_products
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

// Lays out the connected-products section: the title and description, a row of
// product cards sized from the available width, and scroll chevrons when there
// are more than five products.
@Composable
private fun ConnectedProductsContent(
    state: HazeState,
    products: List<ConnectionProductState.Product>,
    selectedSerialNumber: String,
    layout: ConnectionLayout,
    modifier: Modifier = Modifier,
    onProductClicked: (ConnectionProductState.Product) -> Unit
) {
    // Flooring at one keeps the card-width division below from dividing by zero when the list is
    // empty.
    val productCount = products.size.coerceAtLeast(1)
    val isMediumLayout = productCount > 2
    val isLargeLayout = productCount > 5
    // The viewport inset is taken off both sides and the result is floored at zero, so a very
    // narrow layout cannot give a negative width.
    val contentWidth = (layout.contentWidth - layout.viewportInset * 2).coerceAtLeast(0.dp)
    val cardSpacing = when {
        isLargeLayout -> 18.dp
        productCount >= 4 -> 18.dp
        productCount >= 3 -> 20.dp
        isMediumLayout -> 24.dp
        else -> 24.dp
    }
    // Large sets size the cards as if five were visible; the rest scroll horizontally.
    val visibleCardCount = when {
        isLargeLayout -> 5
        else -> productCount
    }
    // The layout's scale is capped per visible count, so few cards never grow past these factors;
    // for example a layout scale of 1.2 with three cards becomes 1.14.
    val cardScale = layout.cardScale.coerceAtMost(
        when (visibleCardCount) {
            1 -> 1.18f
            2 -> 1.16f
            3 -> 1.14f
            4 -> 1.12f
            else -> 1.1f
        }
    )
    // Upper bounds shrink as more cards share the row, so one or two products are not stretched
    // across the whole width.
    val maxCardWidth = when {
        isLargeLayout -> 180.dp * cardScale
        visibleCardCount == 1 -> 380.dp * cardScale
        visibleCardCount == 2 -> 320.dp * cardScale
        visibleCardCount == 3 -> 240.dp * cardScale
        visibleCardCount == 4 -> 210.dp * cardScale
        else -> 180.dp * cardScale
    }
    // Lower bounds keep cards readable when the width is tight; one or two products never go below
    // 200dp, and three or more never below 148dp.
    val minCardWidth = when {
        isLargeLayout -> 148.dp
        productCount <= 2 -> 200.dp
        isMediumLayout -> 148.dp
        else -> 168.dp
    }
    // Width is split evenly after the gaps. For example, 900dp with three cards and 20dp spacing
    // gives (900 - 40) / 3 ≈ 286.7dp, which the 240dp × 1.14 = 273.6dp cap then reduces to
    // 273.6dp.
    var cardWidth = (contentWidth - cardSpacing * (visibleCardCount - 1)) / visibleCardCount
    cardWidth = cardWidth.coerceIn(minCardWidth, maxCardWidth)

    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // One chevron press moves by exactly one card plus one gap, in pixels, because the scroll
    // state works in pixels.
    val cardStridePx = with(density) { (cardWidth + cardSpacing).roundToPx() }
    // Reading the scroll value here makes the chevrons recompose and update their enabled state as
    // the row scrolls.
    val canScrollLeft = isLargeLayout && scrollState.value > 0
    val canScrollRight = isLargeLayout && scrollState.value < scrollState.maxValue
    // The chevron inset is 55% of the fade width, capped at 52dp; an 80dp fade gives 44dp, while a
    // 100dp fade would give 55dp and is capped.
    val scrollChevronInset = if (isLargeLayout) (layout.edgeFadeWidth * 0.55f).coerceAtMost(52.dp) else 0.dp

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(Res.string.my_account_connected_products),
            fontSize = 22.sp
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(Res.string.connection_product_connected_description),
            color = AppColors.grayLight,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp
        )
        Spacer(Modifier.height(36.dp))

        // Clipping keeps the scrolled cards and the faded edges from drawing outside the section.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clipToBounds(),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = if (isLargeLayout) {
                    Modifier
                        .fillMaxWidth()
                        .horizontalViewportFade(
                            fadeStart = true,
                            fadeEnd = true,
                            fadeWidth = layout.edgeFadeWidth
                        )
                } else {
                    Modifier.fillMaxWidth()
                },
                contentAlignment = if (isLargeLayout) Alignment.CenterStart else Alignment.Center
            ) {
                Row(
                    modifier = if (isLargeLayout) {
                        // The padding sits inside the scrolled content, so the first and last
                        // cards can scroll clear of the chevrons instead of stopping underneath
                        // them.
                        Modifier
                            .horizontalScroll(scrollState)
                            .padding(horizontal = scrollChevronInset)
                    } else {
                        Modifier.fillMaxWidth()
                    },
                    horizontalArrangement = if (isLargeLayout) {
                        Arrangement.spacedBy(cardSpacing)
                    } else {
                        Arrangement.spacedBy(
                            cardSpacing,
                            Alignment.CenterHorizontally
                        )
                    },
                    verticalAlignment = Alignment.Top
                ) {
                    // All cards share one lookahead scope, which is handed to each card so they
                    // can coordinate lookahead-based layout.
                    LookaheadScope {
                        // Every product is composed, including those beyond the five used for
                        // sizing, and all of them get the same width and height.
                        products.forEach { product ->
                            ConnectedProductCard(
                                modifier = Modifier
                                    .width(cardWidth)
                                    .wrapContentHeight(),
                                height = connectionProductCardHeight(
                                    cardWidth = cardWidth,
                                    isMediumLayout = isMediumLayout
                                ),
                                product = product,
                                state = state,
                                isWideLayout = isMediumLayout,
                                isSelected = product.serialNumber == selectedSerialNumber,
                                onClick = { onProductClicked(product) },
                                lookaheadScope = this@LookaheadScope
                            )
                        }
                    }
                }
            }

            // Scroll chevrons, only shown on large layouts.
            if (isLargeLayout) {
                // The surrounding Box scope is passed in so the chevron can align itself to the
                // start or end edge of the clipped area.
                HorizontalScrollChevron(
                    this,
                    canScrollLeft,
                    PhaseIcon.CHEVRON_BACK,
                    Alignment.CenterStart,
                    "Scroll products backward"
                ) {
                    // Each tap launches its own animation from the current position and moves back
                    // by one card stride.
                    scope.launch { scrollState.animateScrollTo(scrollState.value - cardStridePx) }
                }
                HorizontalScrollChevron(
                    this,
                    canScrollRight,
                    PhaseIcon.CHEVRON_FORWARD,
                    Alignment.CenterEnd,
                    "Scroll products forward"
                ) {
                    // Mirrors the backward chevron and moves forward by one card stride.
                    scope.launch { scrollState.animateScrollTo(scrollState.value + cardStridePx) }
                }
            }
        }
    }
}
