/*
 * Opens a desktop window hosting the release notes editor, themed by the injected theme service's
 * current theme. The folder checkout and cwebp lookup each run once and are passed with the in-app
 * preview callback into the editor. On macOS the window starts invisible: an effect styles the
 * title bar, waits for the content pane to fill the window, then sets the flag that shows it.
 * Other platforms start visible.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.veltanix.manager.features.app_dev.release_notes.checkoutReleaseNotesFolder
import com.veltanix.manager.features.app_dev.release_notes.findCwebp
import com.veltanix.manager.features.app_theme.AppThemeService
import com.veltanix.manager.features.app_theme.ui.AppTheme
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.applyMacTitleBarStyle
import com.veltanix.manager.ui_components.applyOpaqueBlackBackground
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.manager.utils.painterFromResourcePath

import java.awt.Dimension

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

import org.koin.compose.koinInject

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * At this interval the one-second timeout allows about 125 height checks.
 */
private val FULL_WINDOW_CONTENT_POLL = 8.milliseconds
private val FULL_WINDOW_CONTENT_TIMEOUT = 1.seconds

@Composable
fun ReleaseNotesEditorWindow(
    onCloseRequest: () -> Unit,
    onShowInApp: (pages: List<PageInformation>, className: String) -> Unit
) {
    val appThemeService = koinInject<AppThemeService>()
    val theme by appThemeService.themeState.collectAsStateWithLifecycle()
    // Remembered so recompositions, such as a theme change, never repeat the checkout.
    val releaseNotesFolder = remember { checkoutReleaseNotesFolder() }
    val cwebpFile = remember { findCwebp() }
    val isMacOS = remember { DesktopPlatform.current.isMacOS() }
    // On macOS the window stays hidden until the title bar style has been applied.
    var isMacWindowConfigured by remember { mutableStateOf(!isMacOS) }

    Window(
        onCloseRequest = onCloseRequest,
        state = rememberWindowState(size = DpSize(width = 1500.dp, height = 940.dp)),
        visible = isMacWindowConfigured,
        title = "Release notes editor",
        icon = painterFromResourcePath(PhaseIcon.PHASE_APP_ICON.path)
    ) {
        // The initial 1500 by 940 dp size sits above this 1100 by 760 floor.
        window.minimumSize = Dimension(1100, 760)
        window.applyOpaqueBlackBackground()
        LaunchedEffect(window) {
            // The flag makes the styling run at most once, even if the effect restarts for a new
            // window.
            if (!isMacOS || isMacWindowConfigured) return@LaunchedEffect
            window.applyMacTitleBarStyle()
            // The target is the window height read once at this moment. If the timeout passes, the
            // flag is still set, so the window shows within about a second.
            window.awaitContentHeight(window.height)
            isMacWindowConfigured = true
        }

        AppTheme(theme) {
            ReleaseNotesEditor(releaseNotesFolder, cwebpFile, onShowInApp)
        }
    }
}

// Polls until the content pane reaches the expected height, giving up silently after the timeout.
private suspend fun ComposeWindow.awaitContentHeight(expectedHeight: Int) {
    withTimeoutOrNull(FULL_WINDOW_CONTENT_TIMEOUT) {
        // Exact equality is required; any other height keeps the loop polling.
        while (contentPane.height != expectedHeight) delay(FULL_WINDOW_CONTENT_POLL)
    }
}
