/*
 * Builds an error-type loading dialog that explains why quitting is blocked. It shows the critical
 * operation's title and description and passes onClose through to the dialog.
 */
package com.veltanix.manager.ui_components.updates

import com.veltanix.manager.features.app_exit.CriticalOperation
import com.veltanix.manager.ui_components.dialogBox.DialogBoxLoadingType
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem

fun quitBlockedDialog(
    operation: CriticalOperation,
    onClose: () -> Unit
): DialogBoxStateItem.Loading = DialogBoxStateItem.Loading(
    operation.title,
    null,
    null,
    null,
    operation.description,
    null,
    false,
    DialogBoxLoadingType.Error,
    false,
    autoDismiss = false,
    isLocked = false,
    onDismiss = onClose
)
