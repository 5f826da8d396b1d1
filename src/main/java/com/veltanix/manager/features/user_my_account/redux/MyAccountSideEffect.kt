/*
 * Defines the one-time effects of the account screen: results of link, unlink and save requests,
 * and requests to show dialogs.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.ui_components.dialogBox.DialogBoxSideEffect
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.utils.Effect

sealed interface MyAccountSideEffect : Effect {
    data object LinkRequestSucceeded : MyAccountSideEffect
    data class LinkRequestFailed(val e: Throwable) : MyAccountSideEffect
    data object UnLinkRequestSucceeded : MyAccountSideEffect
    /**
     * Only LinkRequestFailed exposes its throwable; the private ones still count in equals,
     * hashCode and toString.
     */
    data class UnLinkRequestFailed(private val e: Throwable) : MyAccountSideEffect
    data class SaveAccountChangeFailed(private val e: Throwable) : MyAccountSideEffect
    data object SaveAccountSucceeded : MyAccountSideEffect
    data object EditPasswordSucceeded : MyAccountSideEffect
    data class EditPasswordFailed(private val e: Throwable) : MyAccountSideEffect

	/**
	 * Dialog effects also implement DialogBoxSideEffect, narrowing its stateItem to a specific
	 * DialogBoxStateItem subtype.
	 */
	data class ShowEditPasswordDialogBox(
		override val stateItem: DialogBoxStateItem.EditPassword
	) : MyAccountSideEffect, DialogBoxSideEffect

	data class ShowEditEmailDialogBox(
		override val stateItem: DialogBoxStateItem.EditEmail
	) : MyAccountSideEffect, DialogBoxSideEffect

	data class ShowLoadingDialogBox(
		override val stateItem: DialogBoxStateItem.Loading
	) : MyAccountSideEffect, DialogBoxSideEffect

    /**
     * Linking and unlinking both carry a Default item, so the type of effect tells them apart.
     */
    data class ShowDeviceLinkingDialogBox(
        override val stateItem: DialogBoxStateItem.Default
    ) : MyAccountSideEffect, DialogBoxSideEffect

    data class ShowDeviceUnlinkingDialogBox(
        override val stateItem: DialogBoxStateItem.Default
    ) : MyAccountSideEffect, DialogBoxSideEffect
}
