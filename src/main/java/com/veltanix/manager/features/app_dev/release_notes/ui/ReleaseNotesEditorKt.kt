/*
 * Draws a compact row of three icon buttons for one item of an editable list. The buttons hold no
 * list state. The move buttons pass the caller a target index one step away from the current one,
 * and the caller does the actual reordering. The remove button simply calls back to the caller.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

// Move-up, move-down and remove buttons for one item of an editable list.
@Composable
private fun RowActions(
    index: Int,
    count: Int,
    noun: String,
    onMove: (Int) -> Unit,
    onRemove: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Disabled at index 0, so onMove never receives -1. For example, index 2 requests target
        // 1.
        EditorIconButton(
            painter = rememberVectorPainter(Icons.Filled.KeyboardArrowUp),
            contentDescription = "Move this $noun up",
            enabled = index > 0,
            iconSize = 20.dp,
            onClick = { onMove(index - 1) }
        )
        // Enabled only while index < count - 1. With count 3, the item at index 2 cannot request
        // 3, and a count of 0 or 1 disables this button.
        EditorIconButton(
            painter = rememberVectorPainter(Icons.Filled.KeyboardArrowDown),
            contentDescription = "Move this $noun down",
            enabled = index < count - 1,
            iconSize = 20.dp,
            onClick = { onMove(index + 1) }
        )
        // Always enabled and tinted red, unlike the move buttons. It passes onRemove through
        // unchanged, so removal is left to the caller.
        EditorIconButton(
            painter = painterFromResourcePath(PhaseIcon.DELETE.path),
            contentDescription = "Remove this $noun",
            tint = AppColors.red,
            onClick = onRemove
        )
    }
}
