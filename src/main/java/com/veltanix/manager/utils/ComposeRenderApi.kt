/*
 * Finds which graphics API Skiko uses by checking the open AWT windows for a displayable Compose
 * window.
 */
package com.veltanix.manager.utils

import androidx.compose.ui.awt.ComposeWindow
import java.awt.Window
import org.jetbrains.skiko.GraphicsApi

/**
 * The graphics API of the first displayable Compose window, or null when there is none.
 */
fun composeRenderApi(): GraphicsApi? {
    return Window.getWindows()
        .filterIsInstance<ComposeWindow>()
        .firstOrNull(Window::isDisplayable)
        ?.renderApi
}
