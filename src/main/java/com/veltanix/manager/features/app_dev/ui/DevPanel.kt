package com.veltanix.manager.features.app_dev.ui

import androidx.compose.runtime.Composable
import com.veltanix.manager.product.ProductCapability

/**
 * A product capability that contributes developer tooling to the Dev Panel.
 */
interface DevPanel : ProductCapability {

    /**
     * Renders this capability's own sections inside the Dev Panel body.
     */
    @Composable
    fun Sections()

    /**
     * Renders the currently-selected-device state for this capability.
     */
    @Composable
    fun SelectedDeviceState()
}
