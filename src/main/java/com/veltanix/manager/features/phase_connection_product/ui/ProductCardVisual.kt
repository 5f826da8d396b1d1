/*
 * Product capability whose composable draws a card face from a DeviceSnapshot at a given width.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshot
import com.veltanix.manager.product.ProductCapability

/**
 * A [ProductCapability] that draws a product's card face from a
 * [DeviceSnapshot] at the given [width].
 */
interface ProductCardVisual : ProductCapability {
    /**
     * The modifier has no default, so every caller passes one.
     */
    @Composable
    fun Card(snapshot: DeviceSnapshot, width: Dp, modifier: Modifier)
}
