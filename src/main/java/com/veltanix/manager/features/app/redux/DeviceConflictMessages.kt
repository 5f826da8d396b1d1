/*
 * Maps a device conflict to the string resources used by the dialog box and the snackbar. The
 * wording depends on the unavailability reason and, when the device is busy or access is denied,
 * on whether a culprit is known.
 */
@file:JvmName("DeviceConflictMiddlewareKt")

package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.device_conflict.ConflictCulprit
import com.veltanix.manager.features.device_conflict.DeviceConflictState
import com.veltanix.manager.ui_components.dialogBox.DialogBoxLoadingType
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.device_conflict_dialog_generic
import com.veltanix.phase_manager.resources.device_conflict_dialog_legacy_app
import com.veltanix.phase_manager.resources.device_conflict_dialog_not_responding
import com.veltanix.phase_manager.resources.device_conflict_dialog_not_responding_waiting
import com.veltanix.phase_manager.resources.device_conflict_dialog_waiting
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import org.jetbrains.compose.resources.StringResource

/**
 * The dialog reuses the snackbar's explanation as its title and adds a waiting status line, always
 * with the Error loading type.
 */
internal fun DeviceConflictState.Conflict.toDialogBoxStateItem(): DialogBoxStateItem.Loading {
    val explanationLabel = toExplanationMessage()
    // This when has no else branch, so a new DeviceUnavailableReason value will not compile until
    // it is mapped here.
    val statusTitle = when (reason) {
        DeviceUnavailableReason.DRIVER_UNAVAILABLE -> Res.string.device_conflict_dialog_not_responding_waiting
        DeviceUnavailableReason.BUSY,
        DeviceUnavailableReason.ACCESS_DENIED,
            -> Res.string.device_conflict_dialog_waiting
    }

    return DialogBoxStateItem.Loading(
        title = explanationLabel,
        subInformation = statusTitle,
        loadingType = DialogBoxLoadingType.Error,
    )
}

/**
 * Example: BUSY with a null culprit gives the generic message, ACCESS_DENIED with
 * LegacyPhaseManager gives the legacy-app message, and DRIVER_UNAVAILABLE gives the not-responding
 * message whatever the culprit.
 */
internal fun DeviceConflictState.Conflict.toExplanationMessage(): StringResource = when (reason) {

    DeviceUnavailableReason.DRIVER_UNAVAILABLE ->
        Res.string.device_conflict_dialog_not_responding

    DeviceUnavailableReason.BUSY,
    DeviceUnavailableReason.ACCESS_DENIED,
        -> when (culprit) {
        null -> Res.string.device_conflict_dialog_generic
        is ConflictCulprit.LegacyPhaseManager -> Res.string.device_conflict_dialog_legacy_app
    }
}
