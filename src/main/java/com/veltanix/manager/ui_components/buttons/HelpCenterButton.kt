/*
 * Draws a clickable row with a help-center icon and an underlined, localized label, and opens the
 * given url in the browser when clicked. The icon and label are centered vertically and kept 8 dp
 * apart.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.texts.UnderlinedText
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.clickableWithRoundedPadding
import com.veltanix.manager.utils.openLinkInBrowser
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.dashboard_help_center
import org.jetbrains.compose.resources.stringResource

@Composable
fun HelpCenterButton(url: String) {
    Row(
        modifier = Modifier.applyHandCursor().clickableWithRoundedPadding {
            openLinkInBrowser(url)
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painterFromResourcePath(PhaseIcon.HELP_CENTER.path),
            "Help center icon"
        )
        Spacer(Modifier.width(8.dp))
        // The label comes from the string resources, so it follows the current locale.
        UnderlinedText(
            text = stringResource(Res.string.dashboard_help_center)
        )
    }
}
