/*
 * Public entry point that appends a ReportMinHeightElement carrying the width-based minimum-height
 * lambda.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density

fun Modifier.reportMinHeight(minHeight: Density.(width: Int) -> Int): Modifier {
    return this.then(ReportMinHeightElement(minHeight))
}
