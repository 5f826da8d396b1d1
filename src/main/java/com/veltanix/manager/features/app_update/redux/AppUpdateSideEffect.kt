/*
 * Lists the side effects the app-update feature can emit. Each dialog variant carries a specific
 * DialogBoxStateItem kind: Loading for progress, Default for the update prompt and check result,
 * and PagerList for the feature pager. DismissDialogBox carries no data.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.ui_components.dialogBox.DialogBoxDismissSideEffect
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSideEffect
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.utils.Effect

/**
 * Because the class is sealed, a when over it can cover every case without an else branch.
 */
sealed class AppUpdateSideEffect : Effect {
    data class ShowAppUpdateProgressDialogBox(
        override val stateItem: DialogBoxStateItem.Loading
    ) : AppUpdateSideEffect(), DialogBoxSideEffect

    data class AskForAppUpdateWindowsDialogBox(
        override val stateItem: DialogBoxStateItem.Default
    ) : AppUpdateSideEffect(), DialogBoxSideEffect

    data class ShowAppUpdateCheckResultDialogBox(
        override val stateItem: DialogBoxStateItem.Default,
    ) : AppUpdateSideEffect(), DialogBoxSideEffect

    data class ShowNewAppFeatureDialogBox(
        override val stateItem: DialogBoxStateItem.PagerList
    ) : AppUpdateSideEffect(), DialogBoxSideEffect

    data object DismissDialogBox : AppUpdateSideEffect(), DialogBoxDismissSideEffect
}
