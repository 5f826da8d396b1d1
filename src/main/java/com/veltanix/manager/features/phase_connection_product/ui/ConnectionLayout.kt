/*
 * Groups the scale factors and Dp measurements used to lay out the connection screen; it only
 * holds values.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.ui.unit.Dp

private data class ConnectionLayout(
    val uiScale: Float,
    val cardScale: Float,
    val contentWidth: Dp,
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val logoWidth: Dp,
    val footerTopPadding: Dp,
    val viewportInset: Dp,
    val edgeFadeWidth: Dp,
    val emptyMaxWidth: Dp,
)
