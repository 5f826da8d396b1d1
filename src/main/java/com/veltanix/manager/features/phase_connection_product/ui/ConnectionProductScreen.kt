/*
 * Draws the connection product screen: it gathers the latest state from a StateFlow, works out a
 * display name for the current account, and shows a full-size backdrop with an account footer
 * anchored to the bottom-left corner. The footer's account and language callbacks feed actions
 * back through the dispatch function, so the screen holds no state of its own beyond the
 * remembered haze state. A separate remembered helper turns the available window size into scale
 * factors and spacing values, using width breakpoints at 1120dp and 1440dp.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veltanix.manager.features.app_dev.perf.TrackRecompositions
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductAction
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.my_account_title
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.ui_components.PhaseManagerBackground
import com.veltanix.phase_manager.resources.common_unknown_user
import com.veltanix.phase_manager.resources.illu_logo_phase_manager
import dev.chrisbanes.haze.rememberHazeState
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastForEachIndexed
import com.veltanix.manager.features.phase_connection_product.ui.components.ConnectedProductRadarAnimation
import com.veltanix.phase_manager.resources.Inter_Regular
import com.veltanix.phase_manager.resources.Poppins_Regular
import com.veltanix.phase_manager.resources.connection_product_disconnected_description
import com.veltanix.phase_manager.resources.connection_product_disconnected_title
import org.jetbrains.compose.resources.Font
import kotlin.math.roundToInt
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.platform.LocalDensity
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.phase_manager.resources.connection_product_connected_description
import com.veltanix.phase_manager.resources.my_account_connected_products
import kotlinx.coroutines.launch
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.darken
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.manager.utils.roundedBorder
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.text.style.TextOverflow
import com.veltanix.phase_manager.resources.illu_phase_device_unknown
import com.veltanix.manager.ui_components.containers.BlurredContainer
import com.veltanix.manager.utils.responsiveRadialBackground
import androidx.compose.ui.text.style.TextDecoration
import com.veltanix.manager.ui_components.LanguageDropDown
import com.veltanix.manager.ui_components.images.ProfilePicture
import com.veltanix.manager.ui_components.texts.HyperlinkText
import com.veltanix.manager.utils.openLinkInBrowser
import com.veltanix.phase_manager.resources.connection_product_connect_issue_help_hyperlink
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.animateBounds
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.veltanix.phase_manager.resources.dashboard_serial_number
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.ui.unit.TextUnit

internal val FOOTER_NAME_GAP = 16.dp
internal val FOOTER_MIN_GAP = 12.dp
internal val FOOTER_NAME_MIN_WIDTH = 48.dp
private val MEDIUM_WINDOW_WIDTH = 1120.dp
private val WIDE_WINDOW_WIDTH = 1440.dp

/*
 * Draws the screen where a signed-in user picks a connected product. It is driven entirely by a
 * ConnectionProductState flow and reports user intent back through a dispatch callback. The
 * composable collects the latest state, measures the available space once with BoxWithConstraints,
 * and derives a ConnectionLayout of sizes that every child receives. The middle area switches on
 * the state's content variant, while the logo stays above it and the account footer below. Every
 * interaction becomes a ConnectionProductAction rather than a local state change, so the screen
 * only reflects what the flow emits next.
 */

@Composable
public fun ConnectionProductScreen(
    flow: StateFlow<ConnectionProductState>,
    dispatch: (ConnectionProductAction) -> Unit,
) {
    /**
     * One HazeState is shared between the background, marked as the haze source, and the product
     * list, so the product content can blur what the background renders behind it.
     */
    val hazeState: HazeState = rememberHazeState()
    /**
     * collectAsStateWithLifecycle pauses collection while the lifecycle is below started, so the
     * screen keeps showing the last collected value until it resumes.
     */
    val productsState: ConnectionProductState = flow.collectAsStateWithLifecycle().value
    val account: MyAccountState.Account = productsState.currentAccount
    /**
     * A null or blank first name falls back to the localized unknown-user string; for example "  "
     * yields that string, while "Ana" stays "Ana".
     */
    val name: String = account.firstName.orEmpty().ifBlank {
        stringResource(Res.string.common_unknown_user)
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
    ) {
        // maxWidth and maxHeight are measured inside the system bar padding, so the derived sizes
        // reflect only the usable area.
        val layout: ConnectionLayout = rememberConnectionLayout(
            maxWidth = maxWidth,
            maxHeight = maxHeight,
        )
        PhaseManagerBackground(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .hazeSource(state = hazeState),
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = layout.horizontalPadding,
                    vertical = layout.verticalPadding,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(Res.drawable.illu_logo_phase_manager),
                contentDescription = "Phase manager logo",
                modifier = Modifier.width(layout.logoWidth),
                contentScale = ContentScale.FillWidth,
            )

            // weight(1f) gives this box all the height left over after the logo and footer, which
            // keeps the footer at the bottom and centers the content in the gap.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                when (val content: ConnectionProductState.Content = productsState.content) {
                    // Pending draws nothing, leaving the middle area empty until the state moves
                    // to another variant.
                    ConnectionProductState.Content.Pending -> Unit
                    ConnectionProductState.Content.NoDevices -> {
                        EmptyConnectionProductContent(layout = layout)
                    }

                    is ConnectionProductState.Content.Devices -> {
                        // The selected serial number is read from the top-level state, not from
                        // the Devices variant. A click only dispatches SelectProduct, so the
                        // highlight changes once a new state arrives.
                        ConnectedProductsContent(
                            state = hazeState,
                            products = content.products,
                            selectedSerialNumber = productsState.selectedSerialNumber,
                            layout = layout,
                            onProductClicked = { product: ConnectionProductState.Product ->
                                dispatch(ConnectionProductAction.OpenDashboard(product.serialNumber, product.productType))
                            },
                        )
                    }
                }
            }

            // Both footer callbacks just dispatch actions. The chosen Locale is passed through
            // unchanged in SelectLocale.
            FooterAccount(
                currentUserName = name,
                currentProfilePictureUrl = account.profilePictureUrl,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = layout.footerTopPadding),
                onAccountClicked = {
                    dispatch(ConnectionProductAction.OpenMyAccount)
                },
                onLanguageSelected = { locale: Locale ->
                    dispatch(ConnectionProductAction.SetLocale(locale))
                },
            )
        }
    }
}

/*
 * Groups the scale factors and Dp measurements used to lay out the connection screen; it only
 * holds values.
 */
private data class ConnectionLayout(
    val uiScale: Float,
    val cardScale: Float,
    val contentWidth: Dp,
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val logoWidth: Dp,
    val footerTopPadding: Dp,
    val viewportInset: Dp,
    val edgeFadeWidth: Dp,
    val emptyMaxWidth: Dp,
)

@Composable
private fun rememberConnectionLayout(maxWidth: Dp, maxHeight: Dp): ConnectionLayout =
    remember(maxWidth, maxHeight) {
        val horizontalPadding = when {
            maxWidth < MEDIUM_WINDOW_WIDTH -> 16.dp
            maxWidth < WIDE_WINDOW_WIDTH -> 24.dp
            else -> 32.dp
        }
        /**
         * Clamped at zero so a window narrower than twice the padding cannot give a negative
         * content width.
         */
        val contentMaxWidth = (maxWidth - horizontalPadding * 2).coerceAtLeast(0.dp)
        val heightScale = (maxHeight.value / 700f)
        val widthScale = (maxWidth.value / 1020f)
        /**
         * For a 1280 by 800 dp window, heightScale is about 1.143 and widthScale about 1.255, so
         * scale is 1.143; spacing then becomes 32dp and orbitContainerHeight is capped at 196dp.
         */
        val scale = minOf(heightScale, widthScale).coerceIn(0.88f, 1.16f)
        /**
         * With that 1280dp window and 24dp padding, the content width is 1232dp, giving about
         * 1.208, which is inside the range.
         */
        val contentWidthScale = (contentMaxWidth.value / 1020f).coerceIn(0.92f, 1.3f)

        ConnectionLayout(
            uiScale = scale,
            cardScale = contentWidthScale,
            contentWidth = contentMaxWidth,
            horizontalPadding = horizontalPadding,
            verticalPadding = (28.dp * scale).coerceIn(20.dp, 40.dp),
            logoWidth = (172.dp * scale).coerceIn(140.dp, 196.dp),
            footerTopPadding = (20.dp * scale).coerceAtLeast(16.dp),
            viewportInset = when {
                maxWidth < MEDIUM_WINDOW_WIDTH -> 12.dp
                maxWidth < WIDE_WINDOW_WIDTH -> 18.dp
                else -> 24.dp
            },
            edgeFadeWidth = when {
                maxWidth < MEDIUM_WINDOW_WIDTH -> 56.dp
                maxWidth < WIDE_WINDOW_WIDTH -> 72.dp
                else -> 88.dp
            },
            emptyMaxWidth = (620.dp * scale),
        )
    }

@Composable
private fun FooterAccount(
    currentUserName: String,
    currentProfilePictureUrl: String?,
    onAccountClicked: () -> Unit,
    onLanguageSelected: (Locale) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The footer row fills the width it is given and holds the account button followed by the
    // language selector.
    FooterRow(
        modifier = modifier.fillMaxWidth(),
    ) {
        AccountButton(
            currentUserName = currentUserName,
            currentProfilePictureUrl = currentProfilePictureUrl,
            onAccountClicked = onAccountClicked,
        )
        LanguageDropDown(
            onLanguageSelected = onLanguageSelected,
        )
    }
}

/*
 * Builds parts of the connection-product screen in Compose. FooterRow is a custom layout that
 * splits the full available width into equal slots and centres each child in its slot, using the
 * shared centred helper for both offsets. ConnectionLayout carries precomputed dimensions and
 * flags as one value. EmptyConnectionProductContent stacks a radar animation, a title and a
 * description, and multiplies every size by uiScale so the block grows or shrinks as a whole.
 */

@Composable
private fun FooterRow(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Children sit side by side in equal slots, each centred within its slot.
    val measurePolicy = remember {
        // Created once under remember with no keys; it reads none of the composable's parameters,
        // so one instance serves every recomposition.
        MeasurePolicy { measurables, constraints ->
            val placeables = measurables.map { measurable ->
                measurable.measure(constraints.copy(minWidth = 0))
            }
            // The row is as tall as its tallest child, and 0 when there are no children.
            val height = placeables.maxOfOrNull(Placeable::height) ?: 0
            // The empty check avoids dividing by zero. Integer division drops any remainder: with
            // maxWidth 301 and three children, each slot is 100 and the last pixel stays empty.
            // Children are measured with minWidth 0 but the full maxWidth, so a child may be wider
            // than its slot.
            val slotWidth = if (placeables.isEmpty()) 0 else constraints.maxWidth / placeables.size

            layout(
                width = constraints.maxWidth,
                height = height,
            ) {
                // Example: with slotWidth 100, a 40-wide child at index 1 is placed at x = 100 +
                // 30 = 130. placeRelative mirrors x in right-to-left layouts, so index 0 then sits
                // at the right edge.
                placeables.fastForEachIndexed { index, placeable ->
                    placeable.placeRelative(
                        index * slotWidth + centred(slotWidth, placeable.width),
                        centred(height, placeable.height),
                    )
                }
            }
        }
    }
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = measurePolicy,
    )
}

/**
 * Rounds half up, so centred(5, 2) turns 1.5 into 2. When size exceeds space the result is
 * negative and the item overhangs both edges equally, e.g. centred(100, 140) = -20.
 */
internal fun centred(space: Int, size: Int): Int = ((space - size) / 2f).roundToInt()

@Composable
private fun EmptyConnectionProductContent(
    layout: ConnectionLayout,
    modifier: Modifier = Modifier,
) {
    /**
     * The width cap comes before the padding, so viewportInset is taken from within the
     * emptyMaxWidth limit, not added to it.
     */
    Column(
        modifier = modifier
            .widthIn(max = layout.emptyMaxWidth)
            .padding(horizontal = layout.viewportInset),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Every fixed size here is scaled by uiScale; at 1.5 the radar is 360.dp and the title
        // 33.sp.
        ConnectedProductRadarAnimation(size = 240.dp * layout.uiScale)
        Spacer(modifier = Modifier.height(13.dp * layout.uiScale))
        // Both texts set line height to 1.4 times font size (30.8/22 and 18.2/13), so the ratio
        // holds at any uiScale.
        Text(
            text = stringResource(Res.string.connection_product_disconnected_title),
            style = TextStyle(
                color = Color.White,
                fontSize = 22.sp * layout.uiScale,
                lineHeight = 30.8.sp * layout.uiScale,
                fontFamily = FontFamily(Font(Res.font.Poppins_Regular)),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            ),
        )
        Spacer(modifier = Modifier.height(12.dp * layout.uiScale))
        Text(
            text = stringResource(Res.string.connection_product_disconnected_description),
            style = TextStyle(
                color = Color(0xFF979797),
                fontSize = 13.sp * layout.uiScale,
                lineHeight = 18.2.sp * layout.uiScale,
                fontFamily = FontFamily(Font(Res.font.Inter_Regular)),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            ),
        )
    }
}

/*
 * Builds the connected-products section of the connection product screen: a heading, a description
 * and a row of product cards whose width is worked out from the layout's content width and the
 * number of products. Product count picks the spacing, scale cap and width bounds, so all cards
 * share one width. From six products on, the row scrolls horizontally, fades at both edges and
 * gets chevron buttons that step the shared scroll state by one card plus one gap. Clicks go back
 * to the caller through onProductClicked, and the card whose serial number matches
 * selectedSerialNumber is drawn as selected.
 */

// Lays out the connected-products section: the title and description, a row of
// product cards sized from the available width, and scroll chevrons when there
// are more than five products.
@Composable
private fun ConnectedProductsContent(
    state: HazeState,
    products: List<ConnectionProductState.Product>,
    selectedSerialNumber: String?,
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
                                product = product,
                                state = state,
                                cardWidth = cardWidth,
                                isCompactLayout = isMediumLayout,
                                isSelected = product.serialNumber == selectedSerialNumber,
                                onClick = { onProductClicked(product) },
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

/*
 * Supplies two pieces for a horizontally scrolling row: a modifier that masks the row's start
 * and/or end edge with a gradient, and a round chevron button placed inside the row's parent Box.
 * The fade modifier renders the content into its own offscreen layer, then draws DstIn gradient
 * strips over it, so only pixels that the mask lets through are kept. The chevron derives its
 * alpha and scale from the caller's `visible` flag and its own hover state, and one interaction
 * source feeds both the hover and the click handling.
 */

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
                                Color.Transparent,
                                Color.Black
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
                                Color.Black,
                                Color.Transparent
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
                    roundCornerSize = 18.dp,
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

/*
 * Renders one selectable product card whose dimensions follow the width the caller passes in. A
 * single scale factor, derived from that width and clamped to a range, multiplies almost every
 * size, so the card keeps its proportions as the width changes. One interaction source feeds both
 * hover tracking and the click handler. Hover and selection together decide the border colour and
 * the strength of the radial background.
 */

// The connected product card lays out its sizes from the card width and a compact flag,
// then draws a blurred container with hover and selection styling.
@Composable
private fun ConnectedProductCard(
    state: HazeState,
    product: ConnectionProductState.Product,
    cardWidth: Dp,
    isCompactLayout: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The base width is the card width at which scale equals 1. Compact and regular layouts each
    // have their own base and their own clamp range.
    val cardBaseWidth = if (isCompactLayout) 170.dp else 322.dp
    // Dividing Dp by Dp yields a plain Float. For example, a regular card at 161.dp gives 0.5,
    // which is raised to 0.52. A compact card at 200.dp gives about 1.18, which is lowered to
    // 1.14.
    val scale = if (isCompactLayout) {
        (cardWidth / cardBaseWidth).coerceIn(0.88f, 1.14f)
    } else {
        (cardWidth / cardBaseWidth).coerceIn(0.52f, 1.08f)
    }
    // Height uses the clamped scale while the container width uses cardWidth directly. Outside the
    // clamp range the card's aspect ratio therefore drifts from the base one.
    val cardHeight = if (isCompactLayout) 330.dp * scale else 328.dp * scale
    val cardPadding = if (isCompactLayout) 18.dp * scale else 28.dp * scale
    val cornerRadius = if (isCompactLayout) 22.dp * scale else 26.dp * scale
    val titleFontSize = if (isCompactLayout) 15.sp * scale else 17.sp * scale
    val subtitleFontSize = if (isCompactLayout) 9.sp * scale else 11.sp * scale
    // Letter spacing and subtitle alpha are fixed per layout and are not multiplied by scale.
    val subtitleLineSpacing = if (isCompactLayout) 0.8.sp else 1.sp
    val subtitleAlpha = if (isCompactLayout) 0.88f else 0.78f
    val imageSize = if (isCompactLayout) 128.dp * scale else 280.dp * scale
    // The offset moves only where the image is drawn, not the space it occupies. The image shifts
    // right of its centred slot by this amount.
    val imageInset = if (isCompactLayout) 116.dp * scale else 170.dp * scale
    // This becomes the RGB diagonal of the colour matrix. At 1.2, each colour channel is
    // multiplied by 1.2, brightening the image. The alpha row stays at 1, so transparency is
    // unchanged.
    val imageColorAlpha = if (isCompactLayout) 1.2f else 1.0f
    val bottomSpacerWeight = if (isCompactLayout) 0.7f else 1.0f

    // remember keeps the same source across recompositions, so hover state survives redraws and is
    // shared with clickable.
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered = interactionSource.collectIsHoveredAsState().value

    // Hover is checked first. A selected card under the pointer therefore shows the 0.85 alpha
    // border rather than 0.55.
    val borderColor = when {
        isHovered -> MaterialTheme.colorScheme.primary.copy(alpha = 0.85f)
        isSelected -> MaterialTheme.colorScheme.primary.copy(alpha = 0.55f)
        else -> Color.White.copy(alpha = 0.08f)
    }

    // indication = null removes the default click ripple. Hover and selection feedback come only
    // from the border colour and the 0.22 versus 0.16 background intensity.
    BlurredContainer(
        hazeState = state,
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .roundedBorder(10.dp, color = borderColor)
            .hoverable(interactionSource = interactionSource)
            .applyHandCursor()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            ),
        belowHazeModifier = Modifier.responsiveRadialBackground(if (isHovered || isSelected) 0.22f else 0.16f),
        padding = 0.dp,
        isWithBorder = false,
    ) {
        Column(
            modifier = Modifier
                .padding(cardPadding)
                .fillMaxSize(),
        ) {
            Text(
                text = product.name,
                fontSize = titleFontSize,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Setting lineHeight equal to the font size keeps the one-line subtitle tight under
            // the title.
            Text(
                text = product.productType.displayName.uppercase(),
                fontSize = subtitleFontSize,
                lineHeight = subtitleFontSize,
                fontWeight = FontWeight.Normal,
                color = MaterialTheme.colorScheme.primary.copy(alpha = subtitleAlpha),
                letterSpacing = subtitleLineSpacing,
                modifier = Modifier.padding(bottom = 5.dp * scale),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // This spacer and the bottom one split the leftover height by weight. In compact mode,
            // 100.dp of free space gives about 59.dp above the image and 41.dp below, so the image
            // sits below centre. Regular mode splits evenly.
            Spacer(modifier = Modifier.weight(1f))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(Res.drawable.illu_phase_device_unknown),
                    contentDescription = "Product image",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .size(imageSize)
                        .offset(x = imageInset)
                        .clip(RoundedCornerShape(cornerRadius))
                        .background(Color.Transparent),
                    colorFilter = ColorFilter.colorMatrix(ColorMatrix(
                        floatArrayOf(
                            imageColorAlpha, 0f, 0f, 0f, 0f,
                            0f, imageColorAlpha, 0f, 0f, 0f,
                            0f, 0f, imageColorAlpha, 0f, 0f,
                            0f, 0f, 0f, 1f, 0f
                        )
                    )),
                )
            }
            // Without this spacer the image would be pushed to the bottom padding edge.
            Spacer(modifier = Modifier.weight(bottomSpacerWeight))
        }
    }
}

/*
 * Renders a footer's account area as four separate top-start boxes: a profile picture, an account
 * link, a connection-help link and a language dropdown. The picture and the account link both call
 * the caller's onProfileClick. The dropdown passes its choice up through onLanguageSelected. The
 * help link opens a fixed support page, and all other data arrives as parameters.
 */

// Footer account content: the profile picture, the account link, the
// connection help link and the language dropdown, each in its own
// top-start box.
@Composable
private fun FooterAccount(
    profileBgColor: String,
    userInitial: String,
    onProfileClick: () -> Unit,
    onLanguageSelected: (Locale) -> Unit,
) {
    // FooterAccount has no container of its own, so these boxes go straight into the caller's
    // layout scope, and that scope sets their arrangement and spacing.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        ProfilePicture(
            name = userInitial,
            imageUrl = null,
            onClick = onProfileClick,
        )
    }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Reuses onProfileClick, so tapping this link does the same as tapping the picture above
        // it.
        HyperlinkText(
            text = profileBgColor,
            onClick = onProfileClick,
            fontSize = 13.sp,
            textColor = AppColors.grayLight,
        )
    }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        HyperlinkText(
            text = stringResource(Res.string.connection_product_connect_issue_help_hyperlink),
            fontFamily = FontFamily(Font(Res.font.Inter_Regular)),
            textDecoration = TextDecoration.Underline,
            textColor = AppColors.grayLight,
            onClick = remember {
                {
                    // The enclosing remember has no keys, so one click lambda survives
                    // recompositions and HyperlinkText always gets the same instance, which only
                    // opens this fixed article.
                    openLinkInBrowser(
                        url = "https://support.vendor.example/support/solutions/articles/201000076777-my-phase-is-not-detected-in-phase-manager-?utm_medium=referral&utm_source=phasemanager&utm_campaign=connection_product_screen&utm_content=connected_device_doest_appear"
                    )
                }
            }
        )
    }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The chosen language is handed to the caller unchanged; nothing here applies or stores
        // it.
        LanguageDropDown(
            onLanguageSelected = onLanguageSelected
        )
    }
}

/*
 * Renders the connected products as a row of animated cards, formats their serial text, and
 * provides drawing helpers for a horizontally scrolling viewport. Each product gets a keyed
 * composition slot holding its own visibility state, so cards fade and scale in when first
 * composed. Inside a lookahead scope, the cards also animate to new positions when the list
 * changes. The fade modifier masks the content edges with a gradient, and the chevron helper
 * copies animated alpha and scale values into a graphics layer.
 */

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

/*
 * Lays out a connected product as one centered column: the name, a details block whose text can be
 * selected, then the product visual placed between two weighted spacers. Every size, weight and
 * color comes from the caller, so this function only arranges them.
 */

// Content of the connected product card: the product name, a selectable details
// block and the product visual, with weighted spacers around the visual.
@Composable
private fun ColumnScope.ConnectedProductCard(
    product: ConnectionProductState.Product,
    horizontalPadding: Dp,
    verticalPadding: Dp,
    titleFontSize: TextUnit,
    spacing: Float,
    topFreeSpacing: Float,
    cardRadius: Dp,
    cardWidth: Dp,
    cardInnerWidthRatio: Float,
    bottomFreeSpacing: Float,
    detailsPrimary: Color,
    detailsSecondary: Color,
) {
    // Filling the full size gives the weighted spacers a bounded height to share out.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = product.name,
            fontSize = titleFontSize,
            textAlign = TextAlign.Center,
        )

        // The gap scales an 8 dp base, so a spacing of 1.5 gives 12 dp.
        Spacer(Modifier.height(8.dp * spacing))

        SelectionContainer {
            ProductDetailsCard(product, detailsPrimary, detailsSecondary)
        }

        // Compose requires a weight above zero. The two spacers split the height that is left
        // over, so weights of 1 and 2 put one third of it above the visual.
        Spacer(Modifier.weight(topFreeSpacing))

        // widthIn runs first, so the fraction applies to the capped width. With 400 dp available,
        // cardWidth 300 and ratio 0.8, the visual is 240 dp wide.
        ConnectedProductVisual(
            snapshot = product.snapshot,
            productType = product.productType,
            height = cardWidth * cardInnerWidthRatio,
            modifier = Modifier
                .widthIn(max = cardWidth)
                .fillMaxWidth(cardInnerWidthRatio),
        )

        Spacer(Modifier.weight(bottomFreeSpacing))
    }
}

// The product's family and serial number, under its name on the card.
@Composable
private fun ProductDetailsCard(
    product: ConnectionProductState.Product,
    primary: Color,
    secondary: Color,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = product.productType.displayName, color = primary, fontSize = 12.sp, textAlign = TextAlign.Center)
        ConnectedProductSerialText(product, fontSize = 11.sp, letterSpacing = 0.5.sp)
    }
}

// The account entry of the footer: the profile picture and the link to My Account, which both open it.
@Composable
private fun AccountButton(
    currentUserName: String,
    currentProfilePictureUrl: String?,
    onAccountClicked: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(FOOTER_MIN_GAP),
    ) {
        ProfilePicture(name = currentUserName, imageUrl = currentProfilePictureUrl, onClick = onAccountClicked)
        HyperlinkText(
            text = stringResource(Res.string.my_account_title),
            onClick = onAccountClicked,
            textColor = AppColors.grayLight,
        )
    }
}
