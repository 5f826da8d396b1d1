/*
 * Draws a custom 32dp title bar for a Compose Desktop window, with a menu on the left and
 * minimise, maximise/restore and close buttons on the right. The whole bar sits inside a
 * WindowDraggableArea, so dragging any empty part of it moves the window. The caller owns all
 * window state: this code only reads isWindowFloating to pick an icon and forwards each button
 * press to its callback, while the menu groups, notification manager and Wi-Fi analyzer go
 * straight to WindowsMenu.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowScope

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_wifi.WifiAnalyzer
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.ui_components.buttons.WindowActionButton
import com.veltanix.manager.ui_components.menu.WindowsMenu
import com.veltanix.manager.ui_components.menu.MenuGroup

/**
 * Must be called with a WindowScope receiver, such as inside a Window content lambda, because
 * WindowDraggableArea needs that scope.
 */
@Composable
fun WindowScope.WindowsTitleBar(
    isWindowFloating: Boolean,
    onAboutClick: () -> Unit,
    menuGroups: List<MenuGroup>,
    onCloseWindow: () -> Unit,
    onMinimiseWindow: () -> Unit,
    onToggleFullscreen: () -> Unit,
    notificationManager: NotificationManager,
    wifiAnalyzer: WifiAnalyzer
) {
    WindowDraggableArea {
        // Both rows are children of this Box, so they overlap: the menu row is pinned to the start
        // edge, and the button row spans the full width with its buttons pushed to the end.
        Box(
            modifier = Modifier
                .fillMaxWidth().height(32.dp)
                .background(color = Color.Transparent)
        ) {
            Row(
                modifier = Modifier.fillMaxHeight().align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(8.dp))
                WindowsMenu(
                    groups = menuGroups,
                    onAboutClick = onAboutClick,
                    notificationManager = notificationManager,
                    wifiAnalyzer = wifiAnalyzer
                )
            }
            Row(
                modifier = Modifier.wrapContentHeight().fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // MINIMISE
                WindowActionButton(PhaseIcon.WINDOW_MINIMIZE, Color.LightGray, 16.dp) { onMinimiseWindow() }
                // MAXIMISE/RESTORE
                WindowActionButton(
                    if (isWindowFloating) PhaseIcon.WINDOW_MAXIMIZE else PhaseIcon.WINDOW_RESTORE,
                    Color.LightGray,
                    16.dp
                ) { onToggleFullscreen() }
                // CLOSE
                WindowActionButton(PhaseIcon.X_MARK, AppColors.red, 16.dp) { onCloseWindow() }
                // Matches the 8dp left inset so the close button keeps a gap from the right window
                // edge.
                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }
}
