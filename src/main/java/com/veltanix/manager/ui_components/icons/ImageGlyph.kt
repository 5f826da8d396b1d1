/*
 * Glyphs the app draws as image vectors.
 */
package com.veltanix.manager.ui_components.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Image
import androidx.compose.ui.graphics.vector.ImageVector

/** A picture glyph, for places that stand for an image (zoom ends, missing previews). */
val imageGlyph: ImageVector get() = Icons.Rounded.Image
