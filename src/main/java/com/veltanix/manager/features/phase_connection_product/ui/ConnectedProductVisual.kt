/*
 * Draws the card for a connected product. It first looks for a card visual registered in Koin for
 * the product's family. If none matches, it shows the family's static high-definition illustration
 * at the requested height.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshot
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductFamily
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.currentKoinScope
import org.koin.core.qualifier.named

@Composable
fun ConnectedProductVisual(
    snapshot: DeviceSnapshot?,
    productType: ProductFamily,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    val koinScope = currentKoinScope()
    // Card visuals registered in Koin under the name of each installed product family
    val productCardVisuals = remember(koinScope) {
        koinScope.get<InstalledProducts>().families.mapNotNull { productFamilyEntry ->
            koinScope.getOrNull<ProductCardVisual>(qualifier = named(productFamilyEntry.name))
        }
    }
    // If several visuals report the same family, the first one in installed-family order is used.
    val productCardVisual = productCardVisuals.firstOrNull { it.family == productType }
    if (productCardVisual != null) {
        productCardVisual.Card(
            snapshot = snapshot,
            height = height,
            modifier = modifier,
        )
    } else {
        ProductCardIllustration(
            family = productType,
            height = height,
            modifier = modifier,
        )
    }
}

@Composable
fun ProductCardIllustration(
    family: ProductFamily,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    // ContentScale.Fit keeps the whole illustration visible inside the fixed height without
    // cropping.
    Image(
        painter = painterResource(family.highDefIllustrationResource),
        contentDescription = family.displayName,
        modifier = modifier.height(height),
        contentScale = ContentScale.Fit,
    )
}
