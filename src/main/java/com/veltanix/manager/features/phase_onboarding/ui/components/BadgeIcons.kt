/*
 * Round status badges: a filled disc with a check mark or a cross in its middle.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

/** A [background] disc with a [size] check mark in [badge] colour. */
@Composable
internal fun CheckIcon(modifier: Modifier, background: Color, badge: Color, size: Dp) =
    BadgeIcon(Icons.Rounded.Check, modifier, background, badge, size)

/** A [background] disc with a [size] cross in [badge] colour. */
@Composable
internal fun XIcon(modifier: Modifier, background: Color, badge: Color, size: Dp) =
    BadgeIcon(Icons.Rounded.Close, modifier, background, badge, size)

@Composable
private fun BadgeIcon(glyph: ImageVector, modifier: Modifier, background: Color, badge: Color, size: Dp) {
    Box(modifier.background(background, CircleShape), contentAlignment = Alignment.Center) {
        Icon(glyph, contentDescription = null, modifier = Modifier.size(size), tint = badge)
    }
}
