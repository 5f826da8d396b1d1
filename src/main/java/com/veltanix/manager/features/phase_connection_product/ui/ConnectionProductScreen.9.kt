/*
 * Lays out a connected product as one centered column: the name, a details block whose text can be
 * selected, then the product visual placed between two weighted spacers. Every size, weight and
 * color comes from the caller, so this function only arranges them.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState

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
            radius = cardRadius,
            modifier = Modifier
                .widthIn(max = cardWidth)
                .fillMaxWidth(cardInnerWidthRatio),
        )

        Spacer(Modifier.weight(bottomFreeSpacing))
    }
}
