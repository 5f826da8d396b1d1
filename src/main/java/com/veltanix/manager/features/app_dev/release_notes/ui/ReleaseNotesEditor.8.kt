/*
 * Draws the Export button's 16 dp leading icon, whose tint depends on whether an export path is
 * set, and checks whether the release notes storage folder already holds a picture. The picture
 * check reads the folder from shared Compose state, so a null folder, a missing picture or a path
 * that is not a regular file all give false.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesFolder
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

/** Tint of the export icon while exporting is not available. */
private val DISABLED_EXPORT_ICON = Color(0x0F0F_0F0FL)

/**
 * The Export button's leading icon: white when [exportPath] is null,
 * otherwise tinted with [DISABLED_EXPORT_ICON].
 */
@Composable
private fun exportActionsIcon(exportPath: String?) {
    // The painter is built from the resource path that PhaseIcon.EXPORT carries.
    val painter = painterFromResourcePath(PhaseIcon.EXPORT.path)
    // A null content description marks the icon as decorative for accessibility services, so the
    // button's own label has to describe the action.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        colorFilter = ColorFilter.tint(
            if (exportPath == null) Color.White else DISABLED_EXPORT_ICON,
        ),
    )
}


// ── The import flow ──────────────────────────────────────────────────────────────────

/** Whether the storage folder already holds a picture named [fileName]. */
private fun pictureExistsFor(state: MutableState<ReleaseNotesFolder?>, fileName: String): Boolean =
    state.value?.picture(fileName)?.isFile == true
