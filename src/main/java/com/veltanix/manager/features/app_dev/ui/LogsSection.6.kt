/*
 * Draws a small right-aligned stack of pill-shaped buttons for jumping to the top or bottom of a
 * log view. JumpButtons decides which buttons appear and whether the down button shows a count of
 * new entries. JumpButton draws one clickable pill, and PILL_SHAPE is shared by its clip and
 * border so both follow the same outline.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.applyHandCursor

/**
 * The modifier applies only to the outer column, so the caller decides where the stack sits. End
 * alignment keeps a wider labelled down button and the narrower up button flush on the right.
 */
@Composable
private fun JumpButtons(
    showDown: Boolean,
    pendingCount: Int,
    onTop: () -> Unit,
    onBottom: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.End,
    ) {
        JumpButton(Icons.Filled.KeyboardArrowUp, "Jump to top", onClick = onTop)
        if (showDown) {
            // A count of zero or less gives no label, so the button shows only the arrow; a count
            // of 3 gives "3 new".
            val label = if (pendingCount > 0) "$pendingCount new" else null
            JumpButton(Icons.Filled.KeyboardArrowDown, "Jump to bottom", label = label, onClick = onBottom)
        }
    }
}

@Composable
private fun JumpButton(icon: ImageVector, contentDescription: String, label: String? = null, onClick: () -> Unit) {
    // Clipping comes before the background and click handling, so the fill and the click feedback
    // stay inside the rounded outline. Padding comes last, so it lies inside the clickable area.
    Row(
        modifier = Modifier
            .height(28.dp)
            .clip(PILL_SHAPE)
            .background(AppColors.grayDark.copy(alpha = 0.9f))
            .border(1.dp, AppColors.grayDarkLight, PILL_SHAPE)
            .applyHandCursor()
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // When a label is given, it is placed to the left of the arrow.
        if (label != null) {
            Text(text = label, color = Color.White, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
        }
        Icon(icon, contentDescription, modifier = Modifier.size(18.dp), tint = Color.White)
    }
}

/**
 * A value of 50 means 50 percent corners, so at the 28dp height both ends become full 14dp
 * half-circles.
 */
private val PILL_SHAPE = RoundedCornerShape(50)
