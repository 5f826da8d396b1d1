/*
 * Picks the tray manager for the current desktop OS inside Compose: the native one on macOS, and
 * the JVM one everywhere else.
 */
package com.veltanix.manager.features.os_context_menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.veltanix.manager.utils.DesktopPlatform

@Composable
fun rememberTrayManager(onClick: () -> Unit): OsContextMenuManager {
    // remember has no keys, so the manager and the onClick it captured stay the same across
    // recompositions.
    return remember {
        when (DesktopPlatform.current) {
            DesktopPlatform.MacOS -> NativeMacOsOsTrayAndDockMenuManager(onClick)
            else -> JVMOverrideOsTrayMenuAndNotificationManager(onClick)
        }
    }
}
