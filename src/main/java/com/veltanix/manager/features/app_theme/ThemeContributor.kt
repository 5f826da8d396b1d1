/*
 * A product capability implements this to offer theme preferences as flows; unless an
 * implementation overrides it, idleTheme emits a single null and completes.
 */
package com.veltanix.manager.features.app_theme

import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Contributes a theme preference (an accent colour or a background) for the UI.
 *
 * [theme] drives the active preference. The optional [idleTheme] drives the preference
 * for the idle state; a `null` value means this contributor has nothing to show then.
 */
interface ThemeContributor : ProductCapability {
    val theme: Flow<ThemePreference>

    /** The idle preference; emits null by default. */
    val idleTheme: Flow<ThemePreference?>
        get() = flowOf(null)
}
