/*
 * Draws the pairing panel for one remote that sits beside a receiver. The public view always wraps
 * its content in a container that draws a vertical divider on the side facing the receiver. Inside
 * that container it picks one of two bodies. A null remote info shows a "no remote connected"
 * message. A non-null one shows a tinted icon, a title and a selectable serial number. The scale
 * value only sets the container's minimum height, while the content width is passed down unchanged
 * to whichever body is chosen.
 */
package com.veltanix.manager.ui_components.phase.pairing

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.settings_serial_number
import com.veltanix.phase_manager.resources.settings_tab_remote_pairing_no_remote_connected
import org.jetbrains.compose.resources.stringResource

/** Display info for a pairable remote. */
internal data class PairingRemoteInfo private constructor(
    val title: String,
    val serialNumber: String,
    val icon: PhaseIcon,
    val iconColor: Color,
) {
    companion object {
        /** A remote beside the receiver, in its accent colour; its icon tells a docked remote from one on radio. */
        fun of(title: String, serialNumber: String, isDocked: Boolean, color: Color) =
            PairingRemoteInfo(title, serialNumber, if (isDocked) PhaseIcon.RECEIVER_USB_CONNECTED else PhaseIcon.REMOTE_CONNECTED, color)
    }
}

@Composable
internal fun PairingRemoteInformationView(
    remoteInfo : PairingRemoteInfo?,
    isOnLeftSideOfReceiver : Boolean,
    scale: Float,
    modifier: Modifier = Modifier,
    contentWidth : Dp = 200.dp,
    dividerSpacing: Dp = 20.dp
) {
    RemoteInformationContainer(
        isLeft = isOnLeftSideOfReceiver,
        scale = scale,
        modifier = modifier,
        dividerSpacing = dividerSpacing
    ) {
        // The null branch comes first, so Kotlin smart-casts remoteInfo to non-null in the else
        // branch and it can be passed straight to the connected view.
        when {
            remoteInfo == null -> DisconnectedPairingRemoteView(
                contentWidth = contentWidth,
            )

            else -> ConnectedPairingRemoteView(
                contentWidth = contentWidth,
                info = remoteInfo,
            )
        }
    }
}

@Composable
private fun RemoteInformationContainer(
    isLeft: Boolean,
    scale: Float,
    modifier: Modifier = Modifier,
    dividerSpacing: Dp = 20.dp,
    content: @Composable () -> Unit,
) {
    // The height(IntrinsicSize.Min) call gives the row a definite height equal to its tallest
    // child, so the divider's fillMaxHeight stretches only to the content rather than to the
    // parent's maximum. heightIn then keeps a scaled floor: for example, a scale of 0.5 gives at
    // least 82dp.
    Row (
        modifier = modifier
            .wrapContentSize()
            .height(IntrinsicSize.Min)
            .heightIn(min = 164.dp * scale),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // left vertical line
        if (!isLeft) {
            // When the panel is not on the left of the receiver, the divider goes before the
            // content so it faces the receiver. Padding is applied before background, so only the
            // 2dp width is coloured. With the default spacing, the divider takes 2 + 2 + 20 = 24dp
            // across.
            Spacer(
                Modifier
                    .padding(start = 2.dp, end = dividerSpacing)
                    .width(2.dp)
                    .background(AppColors.grayDarkLight)
                    .fillMaxHeight()
            )
        }

        // The 16dp vertical padding here adds to the content's intrinsic height, and that total is
        // the height the dividers fill.
        Box(
            modifier = Modifier.padding(vertical = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }

        // right vertical line
        if (isLeft) {
            Spacer(
                Modifier
                    .padding(start = dividerSpacing, end = 2.dp)
                    .width(2.dp)
                    .background(AppColors.grayDarkLight)
                    .fillMaxHeight()
            )
        }
    }
}
@Composable
private fun ConnectedPairingRemoteView(
    info : PairingRemoteInfo,
    contentWidth : Dp
) {
    Column(
        modifier = Modifier.width(contentWidth),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The painter is loaded from the icon's resource path, and the tint replaces the image's
        // colours with iconColor, so the same asset can show different statuses.
        Image(
            painter = painterFromResourcePath(resourcePath = info.icon.path),
            contentDescription = "Remote pairing status",
            colorFilter = ColorFilter.tint(info.iconColor),
            modifier = Modifier.size(20.dp)
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            text = info.title,
            fontSize = 15.sp,
            lineHeight = 21.sp
        )

        Spacer(modifier = Modifier.height(4.dp))

        // SelectionContainer lets the user select and copy the serial number text.
        SelectionContainer {
            // The serial number is inserted as the format argument of the localized string
            // resource.
            Text(
                text = stringResource(Res.string.settings_serial_number, info.serialNumber),
                color = AppColors.grayLight,
                fontSize = 12.01.sp,
                lineHeight = 16.82.sp
            )
        }

        // A fixed 20dp gap sits below the serial number inside the column of width contentWidth.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Composable
private fun DisconnectedPairingRemoteView(
    contentWidth : Dp
) {

    // The message gets the same contentWidth as the connected column, so the centred text fills
    // the same horizontal space next to the divider.
    Text(
        text = stringResource(Res.string.settings_tab_remote_pairing_no_remote_connected),
        color = AppColors.grayLight,
        modifier = Modifier.width(contentWidth),
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}
