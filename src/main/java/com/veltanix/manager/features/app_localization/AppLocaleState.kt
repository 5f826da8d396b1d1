/*
 * Pairs the active locale with whether it is still the unchanged default.
 */
package com.veltanix.manager.features.app_localization

import com.veltanix.manager.utils.State
import java.util.Locale

data class AppLocaleState(
    val locale: Locale,
    val isDefault: Boolean,
) : State
