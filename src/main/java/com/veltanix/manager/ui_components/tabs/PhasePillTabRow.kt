/*
 * Draws a row of text tabs inside a rounded, bordered container, with a coloured pill sliding
 * behind the selected tab. After layout, each tab writes its x offset and width in pixels into a
 * shared state map. The selected tab's entry drives an effect that moves two Animatables, and a
 * custom layout reads those values to size and place the pill. The first time bounds appear, the
 * pill snaps straight into place; later changes animate over 250 ms. A click only calls
 * onItemSelected, so the caller must pass the new selectedItem back in before the pill moves.
 */
package com.veltanix.manager.ui_components.tabs

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.texts.shrinkToFit
import com.veltanix.manager.utils.applyHandCursor

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * Reusable pill-style tab row where the active pill slides smoothly between tabs.
 *
 * Each tab is measured at layout time so the pill can animate to the correct width.
 * When a tab is selected the pill glides to that tab.
 *
 * @param items All tab items to display.
 * @param selectedItem Currently selected item.
 * @param onItemSelected Callback when a tab is clicked.
 * @param modifier Modifier applied to the outer container Box.
 * @param itemLabel Function to get the display label for each item.
 * @param pillColor Color of the sliding active pill background.
 */
@Composable
fun <T> PhasePillTabRow(
    items: List<T>,
    selectedItem: T,
    onItemSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
    itemLabel: (T) -> String = { it.toString() },
    pillColor: Color = AppColors.purple
) {
    // Store the pixel x-offset and width of each tab, measured at layout time.
    val tabBounds = remember { mutableStateMapOf<T, Pair<Float, Float>>() }

    // Pill x offset in pixels, in the same coordinate space as the tabs' positionInParent, since
    // the Row fills the padded Box.
    val pillX = remember { Animatable(0f) }
    // Pill width in pixels; its starting value of zero is also the signal the effect uses to tell
    // that the pill has never been placed.
    val pillWidth = remember { Animatable(0f) }

    // Null until the selected tab has been laid out once, so on first composition neither the pill
    // nor the effect does anything; the map write in onGloballyPositioned then causes a
    // recomposition with real bounds.
    val selectedBounds = tabBounds[selectedItem]

    // Animate the pill to the selected tab's position and width whenever the selection changes
    LaunchedEffect(selectedBounds) {
        // The effect is keyed on the Pair, which compares by value, so it restarts only when the
        // selected tab's position or width actually changes, whether from a new selection or a
        // relayout.
        if (selectedBounds != null) {
            val (targetX, targetWidth) = selectedBounds
            // Avoids growing the pill out from zero width at x 0 on first show; for example, first
            // bounds of (120f, 90f) place it at x 120 with width 90 at once.
            if (pillWidth.value == 0f) {
                pillX.snapTo(targetX)
                pillWidth.snapTo(targetWidth)
            } else {
                // Both animations run in parallel and this scope waits for both. If the bounds
                // change mid-slide, the effect is cancelled and restarted, and animateTo continues
                // from the current values.
                coroutineScope {
                    launch {
                        // Position and width share the same tween, so they finish on the same
                        // frame.
                        pillX.animateTo(targetX, tween(250, easing = FastOutSlowInEasing))
                    }
                    launch {
                        pillWidth.animateTo(targetWidth, tween(250, easing = FastOutSlowInEasing))
                    }
                }
            }
        }
    }

    // Padding comes after background and border, so the pill and tabs are inset by
    // ROW_CONTENT_PADDING from the drawn edge.
    Box(
        modifier = modifier
            .height(ROW_HEIGHT)
            .background(
                color = ROW_BACKGROUND_COLOR,
                shape = RoundedCornerShape(ROW_CORNER_RADIUS)
            )
            .border(
                width = 1.dp,
                color = ROW_BORDER_COLOR,
                shape = RoundedCornerShape(ROW_CORNER_RADIUS)
            )
            .padding(ROW_CONTENT_PADDING),
        contentAlignment = Alignment.TopStart
    ) {
        // Sliding pill
        if (selectedBounds != null) {
            // Declared before the Row so it draws underneath the tab labels.
            Box(
                modifier = Modifier
                    .layout { measurable, constraints ->
                        val widthPx = pillWidth.value.roundToInt()
                        // Fixing both min and max width to the animated value overrides the
                        // incoming width constraint. Because the Animatable values are read here,
                        // during layout, each animation frame triggers a relayout rather than a
                        // recomposition.
                        val placeable = measurable.measure(
                            constraints.copy(minWidth = widthPx, maxWidth = widthPx)
                        )
                        // Height comes from the fillMaxHeight that follows, which the measurable
                        // includes.
                        layout(placeable.width, placeable.height) {
                            placeable.place(
                                pillX.value.roundToInt(),
                                0
                            )
                        }
                    }
                    .fillMaxHeight()
                    .background(
                        color = pillColor,
                        shape = RoundedCornerShape(PILL_CORNER_RADIUS)
                    )
            )
        }

        // Tabs
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With SpaceBetween, each tab is as wide as its label, and any leftover space goes
            // into the gaps, which the pill does not cover.
            items.forEach { item ->
                val selected = item == selectedItem

                // Passed with a null indication, so a click shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }

                // Fades the text colour on the same 250 ms timing as the pill, so text and pill
                // change together.
                val textColor by
                animateColorAsState(
                    targetValue =
                        if (selected) Color.White else UNSELECTED_TAB_TEXT_COLOR,
                    animationSpec = tween(250, easing = FastOutSlowInEasing),
                    label = "tabTextColor"
                )

                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .onGloballyPositioned { coordinates ->
                            val pos = coordinates.positionInParent()
                            // Rewritten on every layout pass and keyed by the item itself, so
                            // items that are equal share one entry, and the last one laid out
                            // wins.
                            tabBounds[item] = Pair(pos.x, coordinates.size.width.toFloat())
                        }
                        .applyHandCursor()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Tab,
                            onClick = {
                                onItemSelected(item)
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Kept to one line with an ellipsis, so a long label cannot change the row
                    // height.
                    Text(
                        text = itemLabel(item),
                        modifier = Modifier.padding(horizontal = TAB_HORIZONTAL_PADDING),
                        color = textColor,
                        autoSize = shrinkToFit(TAB_FONT_SIZE),
                        fontSize = TAB_FONT_SIZE,
                        lineHeight = TAB_LINE_HEIGHT,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Fixed sizes and colours for the container, the pill and the tab text; the pill's corner radius
 * is set separately from the row's.
 */
private val ROW_HEIGHT = 33.dp
private val ROW_CORNER_RADIUS = 7.dp
private val ROW_CONTENT_PADDING = 3.dp
private val ROW_BACKGROUND_COLOR = Color(0xD4000000)
private val ROW_BORDER_COLOR = Color(0x26FFFFFF)
private val PILL_CORNER_RADIUS = 5.dp
private val TAB_HORIZONTAL_PADDING = 14.dp
private val TAB_FONT_SIZE = 13.sp
private val TAB_LINE_HEIGHT = 16.sp
private val UNSELECTED_TAB_TEXT_COLOR = Color(0xFFCBCBCB)
