/*
 * Draws a scrollable strip of uppercase tab titles above a gray divider, and animates content
 * changes between tabs. PhaseTabRow clamps the selected index, gives each TabInfo a Tab whose
 * title color fades, and draws a thin indicator that tabIndicatorOffset sizes and slides so it
 * spans only the title text. The titles and the indicator both use defaultTabTitlePadding, or both
 * use overrideTabTitlePadding, so they stay aligned. PhaseTabContentTransition holds no state of
 * its own, so callers should pass it the same selected index so content slides in the direction of
 * the tab change.
 */
package com.veltanix.manager.ui_components.tabs

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.texts.shrinkToFit
import com.veltanix.manager.utils.applyHandCursor

import kotlinx.collections.immutable.PersistentList

/**
 * Holds no selection state: onTabSelected receives the tapped index, and the caller must feed it
 * back as selectedTabIndex for the highlight and indicator to move.
 */
@Composable
fun PhaseTabRow(
    selectedTabIndex: Int,
    tabTitles: PersistentList<TabInfo>,
    modifier: Modifier = Modifier,
    onTabSelected: (Int) -> Unit,
    tabIndicatorColor: Color = MaterialTheme.colorScheme.primary,
    overrideTabTitlePadding: PaddingValues? = null,
    endRowComponent: (@Composable () -> Unit)? = null,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomStart
    ) {
        // The divider is drawn first and, because the Box aligns to BottomStart, it lies under the
        // transparent tab row's bottom edge; the row's own divider is set to empty.
        HorizontalDivider(color = AppColors.grayDarkLight)

        // The upper bound is floored at 0 so an empty list still gives the valid range 0..0; with
        // three tabs an index of 5 becomes 2 and -1 becomes 0.
        val safeSelectedTabIndex = selectedTabIndex.coerceIn(
            minimumValue = 0,
            maximumValue = (tabTitles.size - 1).coerceAtLeast(minimumValue = 0)
        )

        ScrollableTabRow(
            selectedTabIndex = safeSelectedTabIndex,
            containerColor = Color.Transparent,
            edgePadding = 0.dp,
            indicator = { tabPositions: List<TabPosition> ->
                val safeIndicatorIndex = safeSelectedTabIndex.coerceAtMost(tabPositions.lastIndex)
                tabPositions.getOrNull(index = safeIndicatorIndex)?.let { currentTabPosition: TabPosition ->
                    val indicatorPadding =
                        overrideTabTitlePadding ?: defaultTabTitlePadding(safeIndicatorIndex)

                    // The indicator takes the same padding as the tab at its index, so its width
                    // follows the title text rather than the whole tab.
                    TabRowDefaults.SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(
                            currentTabPosition = currentTabPosition,
                            tabTitlePadding = indicatorPadding
                        ),
                        height = 1.2.dp,
                        color = tabIndicatorColor
                    )
                }
            },
            divider = {},
            tabs = {
                tabTitles.forEachIndexed { index: Int, titleInfo: TabInfo ->
                    val isSelected = index == safeSelectedTabIndex
                    // With edgePadding at 0, the first tab's title has no start padding and lines
                    // up with the row's start edge.
                    val padding = overrideTabTitlePadding ?: defaultTabTitlePadding(index)
                    // Each tab keeps its own color animation, so on a selection change the old tab
                    // fades to grayLight while the new one fades to white over 220 ms.
                    val titleColor by animateColorAsState(
                        targetValue = if (isSelected) Color.White else AppColors.grayLight,
                        animationSpec = tween(
                            durationMillis = 220,
                            easing = FastOutSlowInEasing
                        ),
                        label = "phase-tab-title-color"
                    )
                    // The click lambda is remembered per onTabSelected and index, so the same
                    // instance is reused across recompositions until either of them changes.
                    Tab(
                        selected = isSelected,
                        onClick = remember(onTabSelected, index) { { onTabSelected(index) } },
                        modifier = Modifier
                            .clip(RoundedCornerShape(size = 4.dp))
                            .applyHandCursor(),
                        content = {
                            Box(
                                modifier = Modifier.heightIn(min = 43.dp),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // The title is uppercased and kept on one line: shrinkToFit starts
                                // from TAB_TITLE_FONT_SIZE, and the ellipsis handles text that
                                // still does not fit.
                                Text(
                                    text = titleInfo.displayTitle.uppercase(),
                                    modifier = Modifier.padding(padding),
                                    fontSize = TAB_TITLE_FONT_SIZE,
                                    letterSpacing = 1.2.sp,
                                    color = titleColor,
                                    autoSize = shrinkToFit(fontSize = TAB_TITLE_FONT_SIZE),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                        }
                    )
                }
            }
        )

        // The optional component is stacked over the same Box at the bottom end, not laid out
        // beside the row, so scrolled tabs can pass beneath it; its 43 dp minimum height matches
        // the tabs.
        if (endRowComponent != null) {
            Box(
                modifier = Modifier
                    .heightIn(min = 43.dp)
                    .align(Alignment.BottomEnd),
                contentAlignment = Alignment.Center
            ) {
                endRowComponent()
            }
        }
    }
}

@Composable
fun PhaseTabContentTransition(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedContentScope.(targetTabIndex: Int) -> Unit
) {
    // Direction is 1 when moving to a higher index: going from tab 1 to tab 3 with a width of 1200
    // px, new content enters from 100 px to the right and old content leaves 100 px to the left.
    // Moving to a lower index reverses both. The exit lasts 180 ms against 220 ms for the entry,
    // so the old content is gone first.
    AnimatedContent(
        targetState = selectedTabIndex,
        modifier = modifier,
        transitionSpec = {
            val direction = if (targetState > initialState) 1 else -1
            val enter = fadeIn(
                animationSpec = tween(
                    durationMillis = 220,
                    easing = FastOutSlowInEasing
                )
            ) + slideInHorizontally(
                animationSpec = tween(
                    durationMillis = 220,
                    easing = FastOutSlowInEasing
                ),
                initialOffsetX = { fullWidth ->
                    direction * (fullWidth / 12)
                }
            )
            val exit = fadeOut(
                animationSpec = tween(
                    durationMillis = 180,
                    easing = FastOutSlowInEasing
                )
            ) + slideOutHorizontally(
                animationSpec = tween(
                    durationMillis = 180,
                    easing = FastOutSlowInEasing
                ),
                targetOffsetX = { fullWidth ->
                    -direction * (fullWidth / 12)
                }
            )

            enter togetherWith exit
        },
        label = "phase-tab-content-transition",
        content = content
    )
}

// Places the indicator under the tab title only, leaving out the title's horizontal padding.
private fun Modifier.tabIndicatorOffset(
    currentTabPosition: TabPosition,
    tabTitlePadding: PaddingValues
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        // Name and value appear in the layout inspector when inspecting this modifier.
        name = "tabIndicatorOffset"
        value = currentTabPosition
    }
) {
    // Start and end padding are resolved against the layout direction, so in right-to-left layouts
    // they map to the correct sides.
    val layoutDirection = LocalLayoutDirection.current
    val startPadding = tabTitlePadding.calculateStartPadding(layoutDirection)
    val endPadding = tabTitlePadding.calculateEndPadding(layoutDirection)
    // A 120 dp tab with 16 dp on each side gives an 88 dp indicator; the first tab, with end
    // padding only, gives 104 dp. Tabs narrower than their padding give 0.
    val targetWidth =
        (currentTabPosition.width - startPadding - endPadding).coerceAtLeast(minimumValue = 0.dp)
    val indicatorWidth by animateDpAsState(
        targetValue = targetWidth,
        animationSpec = tween(
            durationMillis = 220,
            easing = FastOutSlowInEasing
        )
    )
    // Width and offset share the same 220 ms tween, so the indicator slides and resizes together
    // when the selection moves.
    val indicatorOffset by animateDpAsState(
        targetValue = currentTabPosition.left + startPadding,
        animationSpec = tween(
            durationMillis = 220,
            easing = FastOutSlowInEasing
        )
    )

    // The indicator fills the row width and is pinned to its bottom start; the animated offset
    // then shifts it from there, and the animated width sets its length.
    fillMaxWidth()
        .wrapContentSize(align = Alignment.BottomStart)
        .offset(x = indicatorOffset)
        .width(width = indicatorWidth)
}

/**
 * The first tab gets end padding only, and every other tab gets 16 dp on both sides; the titles
 * and the indicator must agree on this.
 */
private fun defaultTabTitlePadding(index: Int): PaddingValues {
    return if (index == 0) {
        PaddingValues(end = 16.dp)
    } else {
        PaddingValues(horizontal = 16.dp)
    }
}

/**
 * Used both as the fixed font size and as the size that shrinkToFit starts from, so the two stay
 * equal.
 */
private val TAB_TITLE_FONT_SIZE = 12.sp
