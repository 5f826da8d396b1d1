/*
 * Shows a horizontal update banner: an icon, the message filling the free width, an update button,
 * a divider and a close icon, with a primary-colored strip on the left edge. Both callbacks go
 * straight to the button and the close icon.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.update_now
import org.jetbrains.compose.resources.stringResource

@Composable
fun UpdateBanner(
    bannerMessage: String,
    onUpdateClicked: () -> Unit,
    onHideClicked: () -> Unit,
) {
    // The color is read here because MaterialTheme is composable-only and the drawBehind lambda is
    // not a composable scope.
    val primary = MaterialTheme.colorScheme.primary

    // The bottom padding comes before the background, so the 24dp margin stays unpainted.
    // IntrinsicSize.Min gives the row a bounded height from its content, with a 46dp minimum, so
    // the divider can fill it.
    Row(
        modifier = Modifier
            .padding(bottom = 24.dp)
            .background(AppColors.grayDarkLight)
            .drawBehind {
                // A 2dp stroke centred 1dp from the left covers x 0 to 2dp over the full height,
                // drawn above the background.
                drawLine(
                    color = primary,
                    start = Offset(1.dp.toPx(), 0f),
                    end = Offset(1.dp.toPx(), size.height),
                    strokeWidth = 2.dp.toPx(),
                )
            }
            .heightIn(min = 46.dp)
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterFromResourcePath(PhaseIcon.UPDATE_GREY.path),
            contentDescription = "Update icon",
            modifier = Modifier
                .padding(horizontal = 14.dp),
            colorFilter = ColorFilter.tint(primary),
        )

        Text(
            text = bannerMessage,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 4.dp),
            fontSize = 13.sp,
        )

        PhaseButton(
            text = stringResource(Res.string.update_now),
            modifier = Modifier.padding(end = 28.dp),
            onClick = onUpdateClicked,
        )

        VerticalDivider(
            modifier = Modifier.padding(vertical = 9.dp),
            color = AppColors.gray,
        )

        // The outer 7dp padding is an untouchable margin. The inner 7dp, applied after clickable,
        // enlarges the click and hand-cursor area around the icon.
        Image(
            painter = painterFromResourcePath(PhaseIcon.CLOSE.path),
            contentDescription = "Hide icon",
            modifier = Modifier
                .padding(7.dp)
                .applyHandCursor()
                .clickable { onHideClicked() }
                .padding(7.dp)
        )
    }
}
