/*
 * Builds the shared update-section screen. UpdateSectionLayout wraps everything in a
 * PhaseContainer whose border gradient follows isDragging, then stacks a weighted illustration
 * Box, the call-to-action and the caller's bottom slot in one Column. UpdateSectionAction draws
 * the title, description and button, and is reached only through the layout, which passes it the
 * scale and picks its modifier. The compact flag chooses between two ways of sharing the vertical
 * space.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.texts.shrinkToFit
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.Inter_Regular

import kotlinx.collections.immutable.persistentListOf

import org.jetbrains.compose.resources.Font

/**
 * The same value is passed both as fontSize and to shrinkToFit for the title.
 */
private val TITLE_FONT_SIZE = 20.sp

val UpdateSectionCompactHeight = 540.dp

/**
 * Only added in compact mode, after bottomContent, taking the place of the weighted spacer.
 */
private val COMPACT_BOTTOM_GAP = 8.dp

/**
 * Shared layout for the update sections: an illustration area on top,
 * followed by the title, description and action button, then an optional
 * bottom slot, all inside a [PhaseContainer].
 *
 * @param isDragging when true the container's gradient colors switch to the
 *  primary color.
 * @param background optional background rendered behind the child content.
 *  By default the container's own background is only shown when no
 *  background is provided.
 * @param compact when true the illustration area takes a weight of 1 instead
 *  of 3.5, the action keeps [callToActionModifier] as is, and a small gap is
 *  added below [bottomContent] instead of the weighted spacer above it.
 * @param bottomContent slot rendered below the action, inside the section.
 */
@Composable
fun UpdateSectionLayout(
    title: String,
    description: String,
    buttonText: String,
    scale: Float = 1f,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonEnabled: Boolean = true,
    buttonTooltipText: String? = null,
    isDragging: Boolean = false,
    background: @Composable (BoxScope.() -> Unit)? = null,
    showContainerBackground: Boolean = background == null,
    contentModifier: Modifier = Modifier,
    illustration: @Composable BoxScope.() -> Unit,
    callToActionModifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(32.dp),
    compact: Boolean = false,
    bottomContent: @Composable ColumnScope.() -> Unit = {},
) {
    // Both branches build two colors. Dragging gives a flat primary border; otherwise the border
    // fades from 10% to 5% white alpha.
    val borderColors = if (isDragging) {
        persistentListOf(
            MaterialTheme.colorScheme.primary,
            MaterialTheme.colorScheme.primary
        )
    } else {
        persistentListOf(
            Color.White.copy(alpha = 0.1f),
            Color.White.copy(alpha = 0.05f)
        )
    }

    PhaseContainer(
        modifier = modifier,
        paddingValues = contentPadding,
        horizontalAlignment = Alignment.CenterHorizontally,
        background = background,
        showDefaultBackground = showContainerBackground,
        borderGradientColors = borderColors,
    ) {
        // contentModifier is chained after fillMaxSize, so any size it sets must fit inside the
        // full-size constraints already fixed.
        Column(
            modifier = Modifier.fillMaxSize().then(contentModifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // When not compact, the weights are 3.5 for this Box, 0.9 for the action and 0.5 for
            // the spacer, 4.9 in total. The illustration therefore gets 3.5/4.9, about 71%, of the
            // height left after bottomContent. In compact mode this Box is the only weighted
            // child, so it takes all the height that remains.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(if (compact) 1f else 3.5f),
                contentAlignment = Alignment.Center,
            ) {
                illustration()
            }
            UpdateSectionAction(
                title = title,
                description = description,
                buttonText = buttonText,
                buttonEnabled = buttonEnabled,
                buttonTooltipText = buttonTooltipText,
                onButtonClick = onButtonClick,
                scale = scale,
                modifier = if (compact) {
                    callToActionModifier
                } else {
                    // weight sets the slot size, but requiredHeight ignores it and forces 300dp,
                    // centred on the slot. The offset then draws the block 130dp lower without
                    // moving its layout bounds, so it can overlap the spacer or bottomContent
                    // below.
                    callToActionModifier
                        .weight(0.9f)
                        .requiredHeight(300.dp)
                        .offset(y = 130.dp)
                },
            )
            // Outside compact mode this spacer holds the bottom share of space, so bottomContent
            // sits near the bottom of the container.
            if (!compact) {
                Spacer(Modifier.weight(0.5f))
            }
            bottomContent()
            // Bottom breathing room, compact only.
            if (compact) Spacer(Modifier.height(COMPACT_BOTTOM_GAP))
        }
    }
}

@Composable
private fun UpdateSectionAction(
    title: String,
    description: String,
    buttonText: String,
    buttonEnabled: Boolean,
    buttonTooltipText: String?,
    onButtonClick: () -> Unit,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // The 1020dp cap is applied after the caller's modifier, so it bounds whatever width the
    // caller gives.
    Column(
        modifier = modifier.widthIn(max = 1020.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title stays on one line. autoSize shrinks it first, and only text that still does
        // not fit is ellipsized.
        Text(
            text = title,
            autoSize = shrinkToFit(TITLE_FONT_SIZE),
            fontSize = TITLE_FONT_SIZE,
            lineHeight = 28.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // Font here is the Compose resources loader, so the family is resolved during composition.
        val inter = FontFamily(Font(Res.font.Inter_Regular))
        // The description may wrap over several lines within 420dp, with 12dp padding above and
        // below.
        Text(
            text = description,
            modifier = Modifier
                .widthIn(max = 420.dp)
                .padding(vertical = 12.dp),
            color = AppColors.grayLight,
            fontSize = 15.sp,
            fontFamily = inter,
            textAlign = TextAlign.Center
        )

        // The gap grows linearly with scale: 1 gives 12dp, 1.5 gives 18dp.
        Spacer(modifier = Modifier.height(12.dp * scale))

        // The button's scale is scale × 0.85, clamped to 1..1.2. A scale of 1 gives 0.85, raised
        // to 1; 1.3 gives 1.105; 2 gives 1.7, capped at 1.2. It is only a draw transform, so the
        // layout height stays 30dp.
        PhaseButton(
            text = buttonText,
            modifier = Modifier
                .height(30.dp)
                .scale((scale * 0.85f).coerceIn(1f, 1.2f)),
            enabled = buttonEnabled,
            tooltipText = buttonTooltipText,
            onClick = onButtonClick
        )
    }
}
