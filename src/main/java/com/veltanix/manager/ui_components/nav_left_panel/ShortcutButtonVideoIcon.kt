package com.veltanix.manager.ui_components.nav_left_panel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

// Icon content of the video shortcut button
internal val shortcutButtonVideoIcon: @Composable RowScope.() -> Unit = {
    Image(
        painter = painterFromResourcePath(PhaseIcon.VIDEO.path),
        contentDescription = "Video icon",
        modifier = Modifier.size(17.dp)
    )
}

// Row content that renders nothing
internal val emptyRowContent: @Composable RowScope.() -> Unit = {}
