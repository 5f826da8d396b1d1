/*
 * Lets a product capability supply tray popup rows as a StateFlow, which always holds a current
 * list.
 */
package com.veltanix.manager.ui_components.menu

import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.StateFlow

/**
 * A contribution that supplies rows to a tray popup through [rows].
 */
interface TrayContribution : ProductCapability {
    val rows: StateFlow<List<MenuAction>>
}
