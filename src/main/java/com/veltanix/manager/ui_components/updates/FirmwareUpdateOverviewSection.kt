/*
 * Renders the firmware update section of a Compose Desktop screen on top of UpdateSectionLayout.
 * Whether an update is available decides the title, the button text and whether a button click
 * reaches onUpdateButtonClicked. The icon area accepts operating-system file drags: a
 * drag-and-drop target flips a shared dragged flag, which the layout receives as
 * otherDragAndDropEntered, and it forwards the dropped files to the caller. Any force-update info
 * lines are listed under the icon, and the icon is lifted to make room for them. A small helper
 * returns the tooltip for a button blocked by a disconnected remote, and a caller can pass that in
 * as buttonTooltipText.
 */
package com.veltanix.manager.ui_components.updates

import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.awtTransferable
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import com.veltanix.manager.ui_components.layouts.UpdateSectionLayout
import com.veltanix.manager.ui_components.layouts.UpdateSectionCompactHeight
import com.veltanix.manager.utils.circularDualGradient
import com.veltanix.manager.utils.darken
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.updates_button_tooltip_remote_not_connected
import com.veltanix.phase_manager.resources.updates_button_tooltip_up_to_date
import com.veltanix.phase_manager.resources.updates_title_needs_update
import com.veltanix.phase_manager.resources.updates_title_up_to_date
import com.veltanix.phase_manager.resources.updates_description
import com.veltanix.phase_manager.resources.updates_button_update
import com.veltanix.phase_manager.resources.updates_button_updated

import java.awt.datatransfer.DataFlavor
import java.io.File

import org.jetbrains.compose.resources.stringResource

val FirmwareUpdateStackBelow = 640.dp
val FirmwareUpdateOverviewMinHeight = 420.dp

/** Overview section for firmware updates; files dropped onto the icon are passed to [onDroppedFilesForForceUpdate]. */
@Composable
fun FirmwareUpdateOverviewSection(
    isUpdateAvailable: Boolean,
    forceUpdateInfos: List<String>,
    onUpdateButtonClicked: () -> Unit,
    onDroppedFilesForForceUpdate: (List<File>) -> Unit,
    modifier: Modifier = Modifier,
    buttonEnabled: Boolean = isUpdateAvailable,
    buttonTooltipText: String? = null,
    leftAccentColor: Color? = null,
    rightAccentColor: Color? = null,
    illustration: @Composable BoxWithConstraintsScope.() -> Unit,
) {
    BoxWithConstraints(modifier = modifier.fillMaxHeight()) {
        val density = LocalDensity.current
        val width = maxWidth
        val height = maxHeight

        // The gradient center is the middle of the available box moved 50dp up, converted to
        // pixels because Offset is pixel-based. For example, 800x600dp at density 2 gives centerX
        // 400dp = 800px and centerY 300dp = 600px, minus 100px, so the center is (800, 500).
        val circleCenterPx = with(density) {
            val centerX = width / 2
            val centerY = height / 2
            Offset(centerX.toPx(), centerY.toPx() - 50.dp.toPx())
        }

        // This flag is true from the moment a drag enters the icon area until it exits or drops.
        // It is handed to the layout so the layout can react while a file is held over the icon.
        var dragged by remember { mutableStateOf(false) }
        // The target is remembered without keys, so recompositions keep passing the same instance
        // to dragAndDropTarget; it hands dropped files to the latest callback.
        val currentOnDroppedFiles by rememberUpdatedState(onDroppedFilesForForceUpdate)
        val dragAndDropTarget = remember {
            object : DragAndDropTarget {
                override fun onEntered(event: DragAndDropEvent) {
                    dragged = true
                }

                override fun onExited(event: DragAndDropEvent) {
                    dragged = false
                }

                override fun onDrop(event: DragAndDropEvent): Boolean {
                    // The flag is cleared before the files are handed off, so the drag state ends
                    // on a drop as well as on an exit.
                    dragged = false
                    // The transfer data is read as a java.awt file list. shouldStartDragAndDrop
                    // below only starts sessions whose transferable supports javaFileListFlavor,
                    // so only file drags reach this point.
                    val files = event.awtTransferable
                        .getTransferData(DataFlavor.javaFileListFlavor)
                        as List<File>
                    currentOnDroppedFiles(files)
                    // Returning true reports the drop as accepted.
                    return true
                }
            }
        }

        // An explicit buttonTooltipText always wins. Without one, an available update shows no
        // tooltip and an up-to-date device shows the "up to date" tooltip.
        val resolvedButtonTooltip = buttonTooltipText ?: if (isUpdateAvailable) {
            null
        } else {
            stringResource(Res.string.updates_button_tooltip_up_to_date)
        }
        // In compact mode the icon keeps its natural position and its scale animation is turned
        // off.
        val isCompact = height < UpdateSectionCompactHeight
        // The extra 35dp lift applies only when info lines are shown, since they take space below
        // the icon.
        val directUploadHintOffset = if (forceUpdateInfos.isEmpty()) {
            0.dp
        } else {
            35.dp
        }
        // For a 600dp height, the offset is -40dp with no info lines and -75dp with some; the
        // negative value moves the icon upward.
        val iconOffsetY = (-height / 15) - directUploadHintOffset

        // When no update is available, the button gets a no-op click handler instead of
        // onUpdateButtonClicked, so a click does nothing even if buttonEnabled is true.
        UpdateSectionLayout(
            title = if (isUpdateAvailable) {
                stringResource(Res.string.updates_title_needs_update)
            } else {
                stringResource(Res.string.updates_title_up_to_date)
            },
            description = stringResource(Res.string.updates_description),
            buttonText = if (isUpdateAvailable) {
                stringResource(Res.string.updates_button_update)
            } else {
                stringResource(Res.string.updates_button_updated)
            },
            onButtonClick = if (isUpdateAvailable) onUpdateButtonClicked else ({}),
            modifier = Modifier
                .heightIn(max = 700.dp)
                .fillMaxSize(),
            buttonEnabled = buttonEnabled,
            buttonTooltipText = resolvedButtonTooltip,
            isDragging = dragged,
            background = {
                Box(
                    Modifier.matchParentSize()
                        .circularDualGradient(
                            leftAccentColor?.darken(0.5f) ?: AppColors.gray,
                            rightAccentColor?.darken(0.5f) ?: AppColors.gray,
                            0.2f,
                            0f,
                            circleCenterPx,
                        )
                        .scale(0.5f)
                )
            },
            contentModifier = Modifier.dragAndDropTarget(
                shouldStartDragAndDrop = {
                    it.awtTransferable.isDataFlavorSupported(
                        DataFlavor.javaFileListFlavor
                    )
                },
                target = dragAndDropTarget,
            ),
            illustration = {
                // In compact mode no offset is applied.
                BoxWithConstraints(
                    modifier = Modifier.fillMaxSize()
                        .then(if (isCompact) Modifier else Modifier.offset(y = iconOffsetY))
                ) {
                    // Because the illustration runs inside a full-size BoxWithConstraints, it can
                    // size itself from the icon area's constraints.
                    illustration()
                }
            },
            compact = isCompact,
            bottomContent = {
                if (forceUpdateInfos.isNotEmpty()) {
                    // The column exists only for a non-empty list, which matches the zero icon
                    // offset used when the list is empty.
                    Column(
                        modifier = Modifier.padding(vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A 4dp spacer goes between lines but never before the first. Each info
                        // line is cut to one line with an ellipsis.
                        forceUpdateInfos.forEachIndexed { index, info ->
                            if (index > 0) {
                                Spacer(Modifier.height(4.dp))
                            }
                            Text(
                                text = info,
                                color = AppColors.grayLight,
                                fontSize = 11.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 15.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }
                }
            },
        )
    }
}

/** Tooltip for an update button that is blocked by a disconnected remote, or null when not blocked. */
@Composable
fun updateButtonBlockedByDisconnectedRemoteTooltip(isBlocked: Boolean): String? =
    if (isBlocked) {
        // With isBlocked false the result is null, which leaves the tooltip choice in
        // FirmwareUpdateOverviewSection unchanged.
        stringResource(Res.string.updates_button_tooltip_remote_not_connected)
    } else {
        null
    }
