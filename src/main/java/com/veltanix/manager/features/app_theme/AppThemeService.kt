/*
 * Holds the app theme as a state flow and lets callers change the primary colour or the preferred
 * background. A force flag locks the theme against unforced changes until unlockTheme clears it.
 */
package com.veltanix.manager.features.app_theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import com.veltanix.manager.features.app_theme.ui.AppColors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class AppThemeService {

    /**
     * The theme starts unforced, with a dark scheme whose primary is AppColors.purple rather than
     * DefaultThemeBackground's accent, until a background is applied.
     */
    private val _themeState = MutableStateFlow(
        AppThemeState(
            darkColorScheme(
                primary = AppColors.purple,
                onPrimary = Color.White,
                background = Color.Black,
                surface = Color.Black,
                outlineVariant = AppColors.grayDarkLight,
            ),
            preferredBackground = DefaultThemeBackground,
            isForced = false
        )
    )
    val themeState: StateFlow<AppThemeState> = _themeState

    fun setPreferredBackground(newBackground: ThemeBackground, force: Boolean) {
        // Setting a background also replaces the primary with its accent. For example, after
        // setPrimaryColor(red, true), a call to setPreferredBackground(bg, false) returns the
        // state unchanged until unlockTheme runs.
        _themeState.update { state ->
            if (state.isForced && !force) return@update state
            state.copy(
                colorScheme = state.colorScheme.copy(primary = newBackground.accentColor),
                preferredBackground = newBackground,
                isForced = force
            )
        }
    }

    /**
     * Changes only the primary and leaves preferredBackground as it is; an applied call stores its
     * own force value as the new lock state.
     */
    fun setPrimaryColor(newPrimaryColor: Color, force: Boolean = false) {
        _themeState.update { state ->
            if (state.isForced && !force) return@update state
            state.copy(
                colorScheme = state.colorScheme.copy(primary = newPrimaryColor),
                isForced = force
            )
        }
    }

    fun unlockTheme() {
        _themeState.update { state ->
            state.copy(isForced = false)
        }
    }
}
