/*
 * Declares the actions the app store accepts for theme colours and background, theme unlocking,
 * device conflicts, product link prompts and notices.
 */
package com.veltanix.manager.features.app.redux

import androidx.compose.ui.graphics.Color

import com.veltanix.manager.features.app_notice.AppNotice
import com.veltanix.manager.features.app_theme.ThemeBackground
import com.veltanix.manager.features.device_conflict.DeviceConflictState
import com.veltanix.manager.features.product_link_prompt.LinkPromptCandidate
import com.veltanix.manager.utils.Action

/**
 * Each subclass is an Action, so AppNoticeEnhancer and other dispatchers can pass it to the store.
 */
sealed class AppAction : Action {

    data class SetPreferredBackground(
        val newBackground: ThemeBackground,
        val force: Boolean = false,
    ) : AppAction()

    data class SetPrimaryColor(val newPrimaryColor: Color, val force: Boolean = false) :
        AppAction()

    data object UnlockTheme : AppAction()

    /**
     * The conflict is nullable, so this action may also carry no conflict.
     */
    data class SetDeviceConflict(
        val conflict: DeviceConflictState.Conflict?,
    ) : AppAction()

    /**
     * Requesting and withdrawing both carry a LinkPromptCandidate, so a withdrawal names its
     * prompt.
     */
    internal data class RequestProductLinkPrompt(val candidate: LinkPromptCandidate) : AppAction()
    internal data class WithdrawProductLinkPrompt(val candidate: LinkPromptCandidate) : AppAction()
    data class ShowNotice(val notice: AppNotice) : AppAction()

}
