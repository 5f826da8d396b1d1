/*
 * Draws a 30 dp square button with a rounded border and a white close icon centered inside, and
 * calls onHideClicked when clicked. The border color defaults to AppColors.grayLight and callers
 * can override it.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.manager.utils.roundedBorder

@Composable
fun HideButton(onHideClicked: () -> Unit, borderColor: Color = AppColors.grayLight) {
    Box(
        modifier = Modifier.size(30.dp)
            .roundedBorder(4.dp, color = borderColor).applyHandCursor()
            .clickable {
                onHideClicked()
            },
        contentAlignment = Alignment.Center
    ) {
        Image(
            painterFromResourcePath(PhaseIcon.CLOSE.path),
            "Hide icon",
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}
