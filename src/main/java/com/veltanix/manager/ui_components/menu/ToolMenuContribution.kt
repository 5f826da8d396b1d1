/*
 * Lets a product capability add tool-menu rows, built inside composition so implementations can
 * use composable state.
 */
package com.veltanix.manager.ui_components.menu

import androidx.compose.runtime.Composable
import com.veltanix.manager.product.ProductCapability

/**
 * A contribution that appends tool rows to the tool menu.
 */
interface ToolMenuContribution : ProductCapability {
    @Composable fun rememberItems(): List<MenuAction.Item>
}
