/*
 * Draws the customization section header: a title row, with an optional guide shortcut button
 * pushed to the right edge, followed by a gray divider.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.buttons.ShortcutButton
import com.veltanix.manager.ui_components.texts.TitleText
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.customize_template_editor_button_customization_guide
import com.veltanix.phase_manager.resources.home_left_panel_menu_title_customize

import org.jetbrains.compose.resources.stringResource

/**
 * The modifier is applied only to the row, so callers cannot pad or size the divider through it.
 */
@Composable
fun CustomizationHeader(
    modifier: Modifier = Modifier,
    onGuideClick: (() -> Unit)? = null
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        TitleText(stringResource(Res.string.home_left_panel_menu_title_customize))
        // The weighted spacer takes all the leftover row width, so the button sits at the end
        // whatever the title's length.
        Spacer(Modifier.weight(1f))
        // The callback becomes the button's onClick as it is, so a null callback yields a header
        // with only the title.
        onGuideClick?.let {
            ShortcutButton(
                title = stringResource(Res.string.customize_template_editor_button_customization_guide),
                textSize = 13.sp,
                leftIconContent = {
                    Image(
                        painter = painterFromResourcePath(PhaseIcon.GUIDE.path),
                        contentDescription = "Guide icon"
                    )
                },
                onClick = it,
            )
        }
    }
    // This is emitted after the row rather than inside it, so the caller's parent lays it out as a
    // sibling, 16dp below.
    HorizontalDivider(
        modifier = Modifier.padding(top = 16.dp),
        color = AppColors.grayDarkLight
    )
}
