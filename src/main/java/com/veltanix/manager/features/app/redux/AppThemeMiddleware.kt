/*
 * Handles theme actions by passing them to AppThemeService and hands every other action on through
 * context.next. Theme actions stop here and never reach the next handler.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.app_theme.AppThemeService
import com.veltanix.manager.utils.Middleware

class AppThemeMiddleware(
    private val appThemeService: AppThemeService,
) : Middleware<AppAction, AppSideEffect> {
    override fun onDispatched(
        context: Middleware.Context<AppAction, AppSideEffect>,
        action: AppAction,
    ) {
        // UnlockTheme is matched by equality rather than by type, because it is a single object.
        when (action) {
            is AppAction.SetPreferredBackground -> handleSetPreferredBackground(action)
            is AppAction.SetPrimaryColor -> handleSetPrimaryColor(action)
            AppAction.UnlockTheme -> handleUnlockTheme()
            else -> context.next(action)
        }
    }

    private fun handleUnlockTheme() {
        appThemeService.unlockTheme()
    }

    private fun handleSetPreferredBackground(action: AppAction.SetPreferredBackground) {
        // The force flag from the action is passed to the service as it is.
        appThemeService.setPreferredBackground(
            newBackground = action.newBackground,
            force = action.force,
        )
    }

    private fun handleSetPrimaryColor(action: AppAction.SetPrimaryColor) {
        // The force flag from the action is passed to the service as it is, just as for the
        // background.
        appThemeService.setPrimaryColor(
            newPrimaryColor = action.newPrimaryColor,
            force = action.force,
        )
    }
}
