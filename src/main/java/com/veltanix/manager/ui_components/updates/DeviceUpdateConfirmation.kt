/*
 * Builds the dialog state that asks the user to confirm a device firmware update or reinstall. The
 * isReinstall flag picks the title, description, confirm label and width together. The caller
 * shows the returned item and gets onConfirm called back on approval.
 */
package com.veltanix.manager.ui_components.updates

import androidx.compose.ui.unit.dp
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.cancel
import com.veltanix.phase_manager.resources.updates_button_reinstall
import com.veltanix.phase_manager.resources.updates_button_update
import com.veltanix.phase_manager.resources.updates_device_confirm_description
import com.veltanix.phase_manager.resources.updates_device_confirm_title
import com.veltanix.phase_manager.resources.updates_device_reinstall_description
import com.veltanix.phase_manager.resources.updates_device_reinstall_title

/**
 * Reinstall dialogs use the narrower 286 dp width, while plain update dialogs get 320 dp.
 */
private val DEFAULT_DIALOG_WIDTH = 286.dp
private val UPDATE_DIALOG_WIDTH = 320.dp

/**
 * Confirmation dialog shown before updating or reinstalling the device firmware.
 */
fun deviceUpdateConfirmationDialog(
    version: String,
    isReinstall: Boolean,
    onConfirm: () -> Unit
): DialogBoxStateItem.Default = DialogBoxStateItem.Default(
    title = if (isReinstall) Res.string.updates_device_reinstall_title
    else Res.string.updates_device_confirm_title,
    description = if (isReinstall) {
        Res.string.updates_device_reinstall_description
    } else {
        Res.string.updates_device_confirm_description
    },
    subtitleArgs = arrayOf(version),
    width = if (isReinstall) DEFAULT_DIALOG_WIDTH else UPDATE_DIALOG_WIDTH,
    onDismissResourceId = Res.string.cancel,
    onClickResourceId = if (isReinstall) {
        Res.string.updates_button_reinstall
    } else {
        Res.string.updates_button_update
    },
    onClick = onConfirm
)
