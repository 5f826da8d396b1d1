/*
 * Lays out one centered onboarding step: an optional visual, then a capped-width text block with
 * an optional tag, a title, a subtitle and a caller-supplied action. The outer Box fills the space
 * and centers an inner Column, which animates size changes around its center. The text block's
 * opacity is read from LocalOnboardingDepartureAlpha at composition, so it fades while the visual
 * does not. Widths, gaps and the default tag color come from the constants at the end of the file.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_onboarding.ui.LocalOnboardingDepartureAlpha
import com.veltanix.phase_manager.resources.Inter_Regular
import com.veltanix.phase_manager.resources.Res

import org.jetbrains.compose.resources.Font

/**
 * Centered text content: an optional visual above the tag, title, subtitle and action,
 * all kept centered as a unit.
 */
@Composable
fun OnboardingCenteredContent(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    titleSize: OnboardingTitleSize = OnboardingTitleSize.Headline,
    visual: (@Composable () -> Unit)? = null,
    tag: String? = null,
    tagColor: Color = TAG_COLOR,
    action: @Composable () -> Unit = {}
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Because animateContentSize is centered, a change in content height grows or shrinks
        // evenly about the middle rather than only from the top edge.
        Column(
            modifier = Modifier.animateContentSize(alignment = Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 4dp gap is added only with a visual, so a step without one has no stray space
            // above the text.
            visual?.let {
                it()
                Spacer(Modifier.height(VISUAL_GAP))
            }

            // The departure alpha is passed only here, so it fades the text, tag and action but
            // leaves the visual fully opaque.
            TextColumn(
                tag = tag,
                tagColor = tagColor,
                title = title,
                titleSize = titleSize,
                subtitle = subtitle,
                action = action,
                alpha = LocalOnboardingDepartureAlpha.current
            )
        }
    }
}

@Composable
private fun TextColumn(
    tag: String?,
    tagColor: Color,
    title: String,
    titleSize: OnboardingTitleSize,
    subtitle: String,
    action: @Composable () -> Unit,
    alpha: Float
) {
    // Content is top-arranged inside a minimum height of 168dp, so a short block keeps its top
    // edge and leaves the spare height below the action. Its width is capped at 580dp.
    Column(
        modifier = Modifier
            .widthIn(max = COLUMN_WIDTH)
            .heightIn(min = TEXT_BLOCK_MIN_HEIGHT)
            .alpha(alpha),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null tag skips both the text and its 4dp spacer.
        tag?.let {
            Text(
                text = it,
                color = tagColor,
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                letterSpacing = 1.4.sp,
                textAlign = TextAlign.Center,
                lineHeight = 19.6.sp
            )
            Spacer(Modifier.height(4.dp))
        }

        // The title's width cap, font size, line height and line limit all come from titleSize.
        // Text beyond maxLines is cut with an ellipsis.
        Text(
            text = title,
            modifier = Modifier.widthIn(max = titleSize.measure),
            fontSize = titleSize.fontSize,
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Center,
            lineHeight = titleSize.lineHeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = titleSize.maxLines
        )

        Spacer(Modifier.height(TITLE_GAP))

        // The subtitle is narrower than the column, at 420dp against 580dp, and has no line limit,
        // so long text wraps and makes the block taller.
        Text(
            text = subtitle,
            modifier = Modifier.widthIn(max = TEXT_WIDTH),
            color = AppColors.grayLight,
            fontSize = 13.sp,
            fontWeight = FontWeight(400),
            fontFamily = FontFamily(
                Font(Res.font.Inter_Regular)
            ),
            textAlign = TextAlign.Center,
            lineHeight = 18.2.sp
        )

        Spacer(Modifier.height(ACTION_GAP))

        action()
    }
}

/**
 * This constant is internal so other files in the module can match this column's width. The others
 * here are private.
 */
internal val COLUMN_WIDTH = 580.dp
private val TEXT_WIDTH = 420.dp
private val TEXT_BLOCK_MIN_HEIGHT = 168.dp
private val TITLE_GAP = 24.dp
private val ACTION_GAP = 24.dp
private val VISUAL_GAP = 4.dp
private val TAG_COLOR = Color.White.copy(alpha = 0.8f)
