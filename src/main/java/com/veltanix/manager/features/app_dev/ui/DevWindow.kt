/*
 * The DevWindow: a second window, opened from the Tools menu, that stacks the developer sections
 * and each installed family's Dev Panel part, with a button that completes the selected product's
 * onboarding.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import com.veltanix.manager.features.app_theme.AppThemeState
import com.veltanix.manager.features.app_theme.ui.AppTheme
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.ui_components.buttons.PhaseButton
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import org.koin.compose.koinInject
import org.koin.core.qualifier.named

/**
 * onClose runs on the window's close request, so the caller decides whether the window stays open.
 */
@Composable
fun DevWindow(themeState: AppThemeState, onClose: () -> Unit) {
    Window(onCloseRequest = onClose, state = rememberWindowState(width = 900.dp, height = 950.dp), title = "Dev Panel") {
        AppTheme(themeState) {
            val scope = currentKoinScope()
            // Each installed family's DevPanel is looked up under the family's name as qualifier;
            // getOrNull skips families that registered none, and the lookup repeats only when the
            // Koin scope changes.
            val panels = remember(scope) {
                scope.get<InstalledProducts>().families.mapNotNull { scope.getOrNull<DevPanel>(named(it.name)) }
            }
            // Padding comes after the scroll modifier, so it scrolls with the content.
            Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Family panels come first, in family order, each drawing its sections and then
                // its selected-device state.
                panels.forEach { it.Sections(); it.SelectedDeviceState() }
                // Collected as state, so the onboarding button appears and disappears as the
                // selection changes.
                val selected by koinInject<PhaseSelectionService>().selectedEntry.collectAsState()
                val userRepository = koinInject<UserRepository>()
                val navigator = koinInject<Navigator>()
                // This scope belongs to the composition, so a running onboarding action is
                // cancelled if the window closes.
                val coroutineScope = rememberCoroutineScope()
                // No button is shown while no entry is selected.
                selected?.let { entry ->
                    PhaseButton(text = "Complete onboarding of ${entry.serialNumber}", onClick = {
                        coroutineScope.launch { OnboardingCompleteAction(userRepository, entry, navigator)() }
                    })
                }
                LogsSection()
                PerformanceSection()
                PeriodicChecksSection()
                SimulatedScreenSection()
                ReleaseNotesSection()
                // Koin resolves both arguments from the section's parameter types.
                FirmwareStressTestSection(koinInject(), koinInject())
            }
        }
    }
}
