/*
 * Defines the closed set of one-off effects the app store can emit: dialog boxes, snackbars,
 * product-link results, dismissals and notices. Because the interface is sealed, a when over
 * AppSideEffect can be exhaustive, so a new case forces every such handler to cover it.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.app_notice.AppNotice
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSideEffect
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.utils.Effect
import org.jetbrains.compose.resources.StringResource

sealed interface AppSideEffect : Effect {
    /**
     * Narrows the inherited stateItem to the Loading variant, so this dialog effect only carries a
     * loading box.
     */
    data class ShowDeviceConflictDialogBox(
        override val stateItem: DialogBoxStateItem.Loading,
    ) : AppSideEffect,
        DialogBoxSideEffect

    data class ShowProductLinkPromptDialogBox(
        override val stateItem: DialogBoxStateItem.LinkProduct,
    ) : AppSideEffect,
        DialogBoxSideEffect

    data class ShowDeviceConflictSnackbar(
        val message: StringResource,
    ) : AppSideEffect

    data class ShowProductLinkResult(
        val message: StringResource,
        val isError: Boolean,
    ) : AppSideEffect

    data object DismissDeviceConflictNotice : AppSideEffect

    data class DismissProductLinkPrompt(
        val serialNumber: String,
    ) : AppSideEffect

    data class ShowNotice(
        val notice: AppNotice,
    ) : AppSideEffect
}
