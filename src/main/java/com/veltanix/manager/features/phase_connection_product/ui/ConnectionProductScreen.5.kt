/*
 * Renders one selectable product card whose dimensions follow the width the caller passes in. A
 * single scale factor, derived from that width and clamped to a range, multiplies almost every
 * size, so the card keeps its proportions as the width changes. One interaction source feeds both
 * hover tracking and the click handler. Hover and selection together decide the border colour and
 * the strength of the radial background.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.illu_phase_device_unknown
import com.veltanix.manager.ui_components.containers.BlurredContainer
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.responsiveRadialBackground
import com.veltanix.manager.utils.roundedBorder
import dev.chrisbanes.haze.HazeState
import org.jetbrains.compose.resources.painterResource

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
        state = state,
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
        contentModifier = Modifier.responsiveRadialBackground(if (isHovered || isSelected) 0.22f else 0.16f, fadeRange = 0.60f to 1.0f),
        cornerRadius = 0.dp,
        withBorder = false,
    ) {
        Column(
            modifier = Modifier
                .padding(cardPadding)
                .fillMaxSize(),
        ) {
            Text(
                text = product.productName,
                fontSize = titleFontSize,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Setting lineHeight equal to the font size keeps the one-line subtitle tight under
            // the title.
            Text(
                text = product.productVariant.uppercase(),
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
