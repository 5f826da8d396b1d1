package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

/** A 14dp plus icon tinted white. */
internal val PlusAddIcon: @Composable () -> Unit = {
    val painter: Painter = painterFromResourcePath(PhaseIcon.PLUS_ADD.path)
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(14.dp),
        colorFilter = ColorFilter.tint(Color.White),
    )
}
