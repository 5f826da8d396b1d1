/*
 * Keeps the close-icon content for the dialog container as one reusable composable lambda.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

@Suppress("ktlint:standard:function-naming")
internal object DialogBoxContainerIcons {
    /**
     * The same lambda instance is reused on every composition. It draws a 14dp image from the
     * close icon's resource path.
     */
    val closeIcon: @Composable () -> Unit = {
        Image(
            painter = painterFromResourcePath(PhaseIcon.CLOSE.path),
            contentDescription = "Close icon",
            modifier = Modifier.size(14.dp)
        )
    }
}

/** The dialog's close cross as IconButton content: the 14 dp close icon. */
internal fun pressableCloseCrossIcon(): @Composable () -> Unit =
    DialogBoxContainerIcons.closeIcon
