/*
 * Product capability whose composable draws a card face from a DeviceSnapshot at a given height.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshot
import com.veltanix.manager.product.ProductCapability

/**
 * A [ProductCapability] that draws a product's card face from a
 * [DeviceSnapshot] (null before its first read) at the given [height].
 */
interface ProductCardVisual : ProductCapability {
    /**
     * The modifier has no default, so every caller passes one.
     */
    @Composable
    fun Card(snapshot: DeviceSnapshot?, height: Dp, modifier: Modifier)
}
