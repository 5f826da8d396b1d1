/*
 * Builds parts of the connection-product screen in Compose. FooterRow is a custom layout that
 * splits the full available width into equal slots and centres each child in its slot, using the
 * shared centred helper for both offsets. ConnectionLayout carries precomputed dimensions and
 * flags as one value. EmptyConnectionProductContent stacks a radar animation, a title and a
 * description, and multiplies every size by uiScale so the block grows or shrinks as a whole.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastForEachIndexed
import com.veltanix.manager.features.phase_connection_product.ui.components.ConnectedProductRadarAnimation
import com.veltanix.phase_manager.resources.Inter_Regular
import com.veltanix.phase_manager.resources.Poppins_Regular
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.connection_product_disconnected_description
import com.veltanix.phase_manager.resources.connection_product_disconnected_title
import org.jetbrains.compose.resources.Font
import org.jetbrains.compose.resources.stringResource
import kotlin.math.roundToInt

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
 * Viewport-dependent dimensions passed down as one value; EmptyConnectionProductContent reads only
 * uiScale, emptyMaxWidth and viewportInset from it.
 */
private data class ConnectionLayout(
    val containerWidth: Dp,
    val uiScale: Float,
    val sectionGap: Dp,
    val chartHeight: Dp,
    val footerHeight: Dp,
    val footerActionWidth: Dp,
    val footerDividerInset: Dp,
    val footerHorizontalPadding: Dp,
    val groupGap: Dp,
    val itemContainerInnerVertical: Dp,
    val itemImageGap: Dp,
    val itemImageInnerVertical: Dp,
    val loadingSliderWidth: Dp,
    val slotlessVisibleItems: Int,
    val summaryLabelSpacing: Dp,
    val visibleItems: Int,
    val contentMaxWidth: Dp,
    val emptyMaxWidth: Dp,
    val detailLabelWidth: Dp,
    val compactLayout: Boolean,
    val detailLabelWidthFraction: Float,
    val horizontalPadding: Dp,
    val itemContainerRímH: Dp,
    val itemContainerRímV: Dp,
    val itemGap: Dp,
    val itemsContentHorizontalPadding: Dp,
    val itemsTopPadding: Dp,
    val loadingSliderHeight: Dp,
    val logoSize: Dp,
    val logoTopPadding: Dp,
    val rowContentGap: Dp,
    val rowPadding: Dp,
    val rowTextGap: Dp,
    val shortViewport: Boolean,
    val sideColumnWidth: Dp,
    val summaryValueGap: Dp,
    val topPadding: Dp,
    val verticalPadding: Dp,
    val viewportInset: Dp,
)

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
