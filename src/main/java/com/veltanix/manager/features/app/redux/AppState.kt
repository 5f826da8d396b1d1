/*
 * Holds app-wide state as locale and theme StateFlows, so readers see current values and every
 * later update.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.app_localization.AppLocaleState
import com.veltanix.manager.features.app_theme.AppThemeState
import com.veltanix.manager.utils.State
import kotlinx.coroutines.flow.StateFlow

data class AppState(
    val appLocaleState: StateFlow<AppLocaleState>,
    val appThemeState: StateFlow<AppThemeState>,
) : State
