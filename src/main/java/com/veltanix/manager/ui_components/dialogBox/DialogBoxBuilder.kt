/*
 * Turns a dialog state object into the matching dialog composable, resolving its string resource
 * ids into text on the way. The caller passes a DialogBoxStateItem and a dismiss callback to
 * DialogBoxBuilder, which picks a Build function by subtype. Each Build function reads the state's
 * fields, looks up text with stringResource, and hands plain values to the dialog composable. Most
 * action callbacks are wrapped so the state's own handler runs first and the outer onDismiss runs
 * after it, which closes the dialog once the action is handled. UploadOnRemote gets no dismiss
 * callback at all.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.apply
import com.veltanix.phase_manager.resources.cancel
import com.veltanix.phase_manager.resources.customize_upload_dialog_box_remote_left
import com.veltanix.phase_manager.resources.customize_upload_dialog_box_remote_right
import com.veltanix.phase_manager.resources.edit_password_dialog_box_tooltip
import com.veltanix.phase_manager.resources.onboarding_loading_description
import kotlinx.collections.immutable.toImmutableList
import org.jetbrains.compose.resources.stringResource

@Composable
fun DialogBoxBuilder(
    state: DialogBoxStateItem,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the Default, EditPassword and EditEmail branches forward the modifier; the other
    // dialogs render with their own default modifier.
    when (state) {
        is DialogBoxStateItem.Default -> BuildDefaultDialogBox(state, onDismiss, modifier)
        is DialogBoxStateItem.EditPassword -> BuildEditPasswordDialogBox(state, onDismiss, modifier)
        is DialogBoxStateItem.EditEmail -> BuildEditEmailDialogBox(state, onDismiss, modifier)
        is DialogBoxStateItem.Loading -> BuildLoadingDialogBox(state, onDismiss)
        is DialogBoxStateItem.Information -> BuildInformationDialogBox(state, onDismiss)
        is DialogBoxStateItem.PagerList -> BuildPagerDialogBox(state, onDismiss)
        is DialogBoxStateItem.Form -> BuildFormDialogBox(state, onDismiss)
        is DialogBoxStateItem.UploadOnRemote -> BuildUploadOnRemoteDialogBox(state)
        is DialogBoxStateItem.LinkProduct -> BuildLinkProductDialogBox(state, onDismiss)
    }
}

@Composable
fun BuildDefaultDialogBox(
    state: DialogBoxStateItem.Default,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When titleArgs or subtitleArgs is non-null, it is spread into stringResource to fill the
    // resource's format placeholders; otherwise the plain string is used. A null button resource
    // id becomes a null title. Both the dismiss and click paths call the outer onDismiss after the
    // state's handler, so either button closes the dialog.
    DefaultDialogBox(
        title = if (state.titleArgs != null) stringResource(state.title, *state.titleArgs) else stringResource(state.title),
        subtitle = if (state.subtitleArgs != null) stringResource(state.description, *state.subtitleArgs) else stringResource(state.description),
        onDismissText = state.onDismissResourceId?.let { stringResource(it) },
        onDismiss = {
            state.onDismiss()
            onDismiss()
        },
        onClickText = state.onClickResourceId?.let { stringResource(it) },
        onClickHoverToolTipText = state.onClickHoverToolTipResourceId?.let { stringResource(it) },
        onClick = {
            state.onClick()
            onDismiss()
        },
        closesOnClickOutside = state.closesOnClickOutside,
        width = state.width,
        modifier = modifier
    )
}

@Composable
fun BuildEditPasswordDialogBox(
    state: DialogBoxStateItem.EditPassword,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Cancel only calls the outer onDismiss and never a state callback. Apply passes the current
    // and new password to state.onClick before closing. Button labels and the tooltip come from
    // fixed resources, not from the state.
    EditPasswordDialogBox(
        onDismissText = stringResource(Res.string.cancel),
        onDismiss = { onDismiss() },
        onClickText = stringResource(Res.string.apply),
        onClickHoverToolTipText = stringResource(Res.string.edit_password_dialog_box_tooltip),
        isNewPasswordValid = state.isNewPasswordValid,
        onClick = { currentPassword, newPassword ->
            state.onClick(currentPassword, newPassword)
            onDismiss()
        },
        modifier = modifier,
        newPasswordInit = state.newPassword
    )
}

@Composable
fun BuildEditEmailDialogBox(
    state: DialogBoxStateItem.EditEmail,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The state's emailFormatError value is passed as isNewEmailValid, and state.error is passed
    // as the error message. Apply hands the new email and the password to state.onClick, then
    // closes.
    EditEmailDialogBox(
        currentEmail = state.currentEmail,
        onDismissText = stringResource(Res.string.cancel),
        onDismiss = onDismiss,
        onClickText = stringResource(Res.string.apply),
        onClickHoverToolTipText = stringResource(Res.string.edit_password_dialog_box_tooltip),
        emailFormatError = state.emailFormatError,
        onClick = { newEmail, password ->
            state.onClick(newEmail, password)
            onDismiss()
        },
        modifier = modifier,
        newEmailInit = state.newEmail,
        errorInit = state.error
    )
}

@Composable
fun BuildLoadingDialogBox(
    state: DialogBoxStateItem.Loading,
    onDismiss: () -> Unit
) {
    // The message and sub-information are looked up only when their ids are non-null; otherwise
    // null is passed. onActionClick is passed through unchanged, while dismiss first runs
    // state.onDismiss and then the outer onDismiss.
    LoadingDialogBox(
        title = if (state.titleArgs != null) stringResource(state.title, *state.titleArgs) else stringResource(state.title),
        titleTextStyle = state.titleTextStyle,
        loadingType = state.loadingType,
        message = state.message?.let { stringResource(it) },
        subInformation = state.subInformation?.let { stringResource(it) },
        subInformationTextStyle = state.subInformationTextStyle,
        subInformationBlinks = state.subInformationBlinks,
        isLocked = state.isLocked,
        autoDismiss = state.autoDismiss,
        withHelpCenter = state.withHelpCenter,
        helpCenterUrl = state.helpCenterUrl,
        onActionClick = state.onActionClick,
        onDismiss = {
            state.onDismiss()
            onDismiss()
        },
    )
}

@Composable
fun BuildInformationDialogBox(
    state: DialogBoxStateItem.Information,
    onDismiss: () -> Unit
) {
    // The title and description are passed as they are, with no resource lookup, and dismiss goes
    // straight to the outer callback.
    InformationDialogBox(
        title = state.title,
        description = state.description,
        onDismissRequest = onDismiss
    )
}

@Composable
fun BuildPagerDialogBox(
    state: DialogBoxStateItem.PagerList,
    onDismiss: () -> Unit
) {
    // headerTitleArgs is converted to an array for the vararg; an empty list yields the
    // unformatted string. The page list is copied into an immutable list.
    PagerDialogBox(
        headTitle = stringResource(state.headerTitle, *state.headerTitleArgs.toTypedArray()),
        pagerList = state.pageListInformation.toImmutableList(),
        onDismiss = onDismiss
    )
}

@Composable
fun BuildFormDialogBox(
    state: DialogBoxStateItem.Form,
    onDismiss: () -> Unit
) {
    // The submitted form value is handed to state.onSendForm before the dialog closes. Cancel
    // forwards onDismiss directly, with no state callback.
    FormDialogBox(
        title = stringResource(state.headerTitle),
        editFieldTypes = state.editFieldTypes.toImmutableList(),
        onSendFormTextButton = stringResource(state.onSendFormResourceId),
        onSendForm = {
            state.onSendForm(it)
            onDismiss()
        },
        onDismissTextButton = stringResource(state.onDismissResourceId),
        onDismiss = onDismiss,
        isOnClickEnabled = state.isOnClickEnabled,
    )
}

@Composable
fun BuildUploadOnRemoteDialogBox(
    state: DialogBoxStateItem.UploadOnRemote
) {
    // The description and both legend titles come from fixed resources; only the title, loading
    // types, colors and legend states come from the state. A null legend state stays null.
    DualLoaderDialogBox(
        upTitle = stringResource(state.title),
        description = stringResource(Res.string.onboarding_loading_description),
        leftLoadingState = state.remoteLeftLoadingType,
        leftLegend = stringResource(Res.string.customize_upload_dialog_box_remote_left),
        leftAccentColor = state.leftAccentColor,
        leftLegendState = state.leftLegendState?.let { stringResource(it) },
        rightLoadingState = state.remoteRightLoadingType,
        rightLegend = stringResource(Res.string.customize_upload_dialog_box_remote_right),
        rightAccentColor = state.rightAccentColor,
        rightLegendState = state.rightLegendState?.let { stringResource(it) }
    )
}
