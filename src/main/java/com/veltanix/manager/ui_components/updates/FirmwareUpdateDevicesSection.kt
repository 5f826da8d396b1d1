/*
 * Builds the firmware-update panel, which is a fixed-width container holding a heading, a divider
 * and a centred column where callers place one row per device. Each row shows a device slot, a
 * name and a selectable serial number. If no update is pending, the row shows the current version,
 * which can be clicked to open the version history and right-pressed to request a reinstall. If an
 * update is pending, the row shows the current version as plain text, followed by an "update to"
 * label that is either clickable or greyed out behind a tooltip. The only state a row holds is the
 * hover colour of its version link, and every clickable label in a row shares one click modifier.
 */
package com.veltanix.manager.ui_components.updates

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseTooltipBox
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.layouts.shrinkingSpacedBy
import com.veltanix.manager.ui_components.menu.onSecondaryPress
import com.veltanix.manager.ui_components.texts.UnderlinedText
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.updates_current_versions
import com.veltanix.phase_manager.resources.updates_update_to
import com.veltanix.phase_manager.resources.updates_version

import org.jetbrains.compose.resources.stringResource

/**
 * Passing any modifier replaces the whole default, so the 247dp width and full height are lost
 * unless the caller sets them again. The rows in `content` run in the ColumnScope of the innermost
 * column.
 */
@Composable
fun FirmwareUpdateDevicesSection(
    modifier: Modifier = Modifier
        .width(247.dp)
        .fillMaxHeight(),
    content: @Composable (ColumnScope.() -> Unit),
) {
    PhaseContainer(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        Text(
            stringResource(Res.string.updates_current_versions),
            fontSize = 13.sp,
            lineHeight = 15.6.sp,
        )

        HorizontalDivider()

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Adds 28dp above the first row, on top of the container's 20dp spacing after the
            // divider, so the rows start lower than the heading gap.
            Spacer(modifier = Modifier.height(28.dp))
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = shrinkingSpacedBy(32.dp, 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                content()
            }
        }
    }
}

/**
 * Picks one of two layouts, depending on whether `updateVersion` is null. `modalTitle` and
 * `modalDescription` are never shown here; they are only passed through to
 * `onDeviceVersionClicked`.
 */
@Composable
fun FirmwareUpdateDeviceRow(
    deviceContent: @Composable () -> Unit,
    deviceName: String,
    serialNumber: String,
    version: String,
    updateVersion: String?,
    modalTitle: String,
    modalDescription: String,
    isVersionHistoryClickEnabled: Boolean,
    onDeviceVersionClicked: (String, String) -> Unit,
    updateBlockedTooltip: String? = null,
    onReinstallRequested: (() -> Unit)? = null
) {
    // Formats the current version once, and both branches below reuse it.
    val versionLine = stringResource(Res.string.updates_version, version)
    // Hover color of the clickable version link
    var color by remember { mutableStateOf(AppColors.grayLight) }
    // The secondary press is enabled only when a reinstall callback exists. It is attached only to
    // the version text in the no-update branch, so a row with a pending update offers no reinstall
    // on right press.
    val secondaryPress = Modifier.onSecondaryPress(onReinstallRequested != null) {
        onReinstallRequested?.invoke()
    }
    // The 2dp clip is always applied, but the hand cursor and click are added only when history
    // clicks are enabled. This modifier is also used on the "update to" label, so clicking that
    // label opens the same history modal with the same title and description.
    val baseClick = Modifier
        .clip(RoundedCornerShape(2.dp))
        .then(
            if (isVersionHistoryClickEnabled)
                Modifier
                    .applyHandCursor()
                    .clickable {
                        onDeviceVersionClicked(modalTitle, modalDescription)
                    }
            else Modifier
        )
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 66dp box with 16dp end padding leaves 50dp for the device content, which is centred in
        // that space.
        Box(
            modifier = Modifier
                .width(66.dp)
                .padding(end = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            deviceContent()
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                deviceName,
                fontSize = 12.sp,
                lineHeight = 16.8.sp,
                fontWeight = FontWeight(400),
            )
            Spacer(Modifier.height(3.dp))

            // Lets the user select and copy the serial number.
            SelectionContainer {
                Text(
                    serialNumber,
                    fontSize = 11.sp,
                    color = AppColors.grayLight,
                    lineHeight = 15.4.sp,
                )
            }
            if (updateVersion == null) {
                Spacer(Modifier.height(2.dp))
                // Only this branch reads the hover `color`. Pointer Enter sets it to white and
                // Exit restores grayLight, and `remember` keeps the value across recompositions.
                if (isVersionHistoryClickEnabled) {
                    UnderlinedText(
                        versionLine,
                        fontSize = 11.sp,
                        textColor = color,
                        modifier = secondaryPress
                            .then(baseClick)
                            .onPointerEvent(PointerEventType.Enter) {
                                color = Color.White
                            }
                            .onPointerEvent(PointerEventType.Exit) {
                                color = AppColors.grayLight
                            }
                    )
                } else {
                    // When history clicks are disabled, the version is plain grey text, but a
                    // right press can still request a reinstall.
                    Text(
                        versionLine,
                        fontSize = 11.sp,
                        lineHeight = 15.4.sp,
                        color = AppColors.grayLight,
                        modifier = secondaryPress
                    )
                }
            } else {
                Spacer(Modifier.height(2.dp))
                // When an update is pending, the current version carries no click, hover or
                // secondary-press handlers.
                Text(
                    versionLine,
                    color = AppColors.grayLight,
                    fontSize = 11.sp,
                    lineHeight = 15.4.sp,
                )

                Spacer(Modifier.height(2.dp))
                val updateVersionLabel = stringResource(
                    Res.string.updates_update_to,
                    updateVersion
                )
                // With no blocking message, the label is clickable through `baseClick`. With a
                // message, it is drawn in grey inside a tooltip and gets no click modifier, so
                // pressing it does nothing.
                if (updateBlockedTooltip == null) {
                    UnderlinedText(
                        updateVersionLabel,
                        fontSize = 11.sp,
                        modifier = baseClick
                    )
                } else {
                    PhaseTooltipBox(
                        updateBlockedTooltip
                    ) {
                        UnderlinedText(
                            updateVersionLabel,
                            textColor = AppColors.gray,
                            fontSize = 11.sp,
                        )
                    }
                }
            }
        }
    }
}
