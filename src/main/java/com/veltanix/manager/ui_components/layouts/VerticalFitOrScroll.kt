/*
 * Provides a vertical container composable and a styled scrollbar for it. The container wraps
 * caller content in a Box whose modifier chain shares one link object between a viewport element
 * and a content element. It adds vertical scrolling only while link.scrolls is true, and adds a
 * scrollbar when there is also scroll range. FitOrScrollMeasurePolicy lays out both children, and
 * the scrollbar composable restyles the ambient scrollbar style.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veltanix.manager.utils.applyHandCursor

/**
 * Padding applied to the vertical scrollbar drawn by [VerticalFitOrScroll].
 */
val DefaultScrollbarPadding = PaddingValues(
    horizontal = 2.dp,
    vertical = 8.dp
)

/**
 * Vertical container that fits its content when there is enough space and becomes
 * scrollable when the content would otherwise overflow.
 *
 * The viewport and content elements share a [FitOrScrollLink] that tells whether
 * scrolling is enabled; a vertical scrollbar is shown only while scrolling is
 * enabled and there is something to scroll.
 */
@Composable
fun VerticalFitOrScroll(
    modifier: Modifier = Modifier.Companion,
    scrollState: ScrollState = rememberScrollState(),
    minHeight: Dp = Dp.Companion.Unspecified,
    scrollbarPadding: PaddingValues = DefaultScrollbarPadding,
    content: @Composable () -> Unit
) {
    // The link is remembered so the same instance survives recomposition; both elements receive
    // it, and the scrolling and scrollbar decisions below read its scrolls flag.
    val link = remember { FitOrScrollLink() }
    // Children are emitted in a fixed order, the content Box first and then the optional
    // scrollbar, and the measure policy receives them as measurables in that order.
    Layout(
        content = {
            Box(
                modifier = Modifier.Companion
                    .then(FitOrScrollViewportElement(link, minHeight))
                    .then(if (link.scrolls) Modifier.Companion.verticalScroll(scrollState) else Modifier.Companion)
                    .then(FitOrScrollContentElement(link)),
                contentAlignment = Alignment.Companion.TopStart,
                propagateMinConstraints = true
            ) {
                // With propagateMinConstraints set, the Box hands its minimum constraints down to
                // the content, so the content is never smaller than those minimums.
                content()
            }

            if (link.scrolls && scrollState.maxValue > 0) {
                // ScrollState.maxValue stays 0 when the content height does not exceed the
                // viewport, so the bar is left out when nothing can scroll.
                PhaseVerticalScrollbar(
                    scrollState = scrollState,
                    modifier = Modifier.Companion.padding(scrollbarPadding)
                )
            }
        },
        modifier = modifier,
        measurePolicy = FitOrScrollMeasurePolicy
    )
}

/**
 * Draws a vertical scrollbar bound to the given scroll state, with the caller's modifier placed
 * ahead of the cursor helper.
 */
@Composable
fun PhaseVerticalScrollbar(
    scrollState: ScrollState,
    modifier: Modifier = Modifier.Companion
) {
    val barModifier = modifier.applyHandCursor()

    // Copying LocalScrollbarStyle.current keeps the theme's other style fields and overrides only
    // thickness and colours; the bar is more opaque on hover (0.8) than at rest (0.6).
    VerticalScrollbar(
        adapter = rememberScrollbarAdapter(scrollState),
        modifier = barModifier,
        style = LocalScrollbarStyle.current.copy(
            thickness = 6.dp,
            unhoverColor = Color(0xFF878787).copy(alpha = 0.6f),
            hoverColor = Color(0xFF878787).copy(alpha = 0.8f)
        )
    )
}
