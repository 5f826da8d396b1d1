/*
 * Picks one effective theme preference from the selected phase entry and every contributor's theme
 * and idle theme, then dispatches it as an app action. The three flows are combined, so a change
 * in any of them recomputes the choice. distinctUntilChanged stops an equal preference from being
 * dispatched twice in a row. Collection runs in the scope given to onCreate and lasts as long as
 * that scope.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.app_theme.ThemeContributor
import com.veltanix.manager.features.app_theme.ThemePreference
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppThemeEnhancer(
    private val phaseSelectionService: PhaseSelectionService,
    private val contributors: List<ThemeContributor>,
) : Enhancer<AppAction, AppState> {
    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (AppAction) -> Unit,
        state: StateFlow<AppState>,
    ) {
        val activePhase = phaseSelectionService.selectedEntry
        // combineAll keeps the contributors' order, so position i in the emitted list belongs to
        // contributors[i]; the lookup by familyIndex below depends on this.
        val perFamilyThemes = contributors.map { it.theme }.combineAll()
        val perFamilyIdleThemes = contributors.map { it.idleTheme }.combineAll()

        combine(
            activePhase,
            perFamilyThemes,
            perFamilyIdleThemes,
        ) { phase, themes, idleThemes ->
            val familyIndex = contributors.indexOfFirst { it.family == phase?.productType }
            // Without a contributor for the selected product type, use the first available idle theme.
            if (familyIndex < 0) {
                // Null idle themes are skipped; with no contributors, or with all idle themes
                // null, the result is null.
                idleThemes.firstNotNullOfOrNull { it }
            } else {
                // A matching contributor whose theme is null yields null here, and no idle theme
                // is used in its place.
                themes[familyIndex]
            }
        }
            .distinctUntilChanged()
            .onEach { effectivePreference ->
                val action = when (effectivePreference) {
                    // Null dispatches nothing, so the previously applied theme stays in effect.
                    null -> null
                    is ThemePreference.PrimaryColor -> AppAction.SetPrimaryColor(effectivePreference.color)
                    is ThemePreference.Background -> AppAction.SetPreferredBackground(effectivePreference.background)
                }
                if (action != null) {
                    dispatch(action)
                }
            }
            .launchIn(scope)
    }

    /**
     * flowOf(emptyList()) emits one empty list, so the outer combine can still emit when there are
     * no contributors.
     */
    private fun List<Flow<ThemePreference?>>.combineAll(): Flow<List<ThemePreference?>> =
        if (isEmpty()) flowOf(emptyList()) else combine(this@combineAll) { it.toList() }
}
