/*
 * Lets composables read and request the host window's fullscreen state through an interface that a
 * host supplies via a composition local; toggle combines both methods.
 */
package com.veltanix.manager.ui_components.window

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Fullscreen state of the host window: [isOn] reads it, [set] asks for it to change.
 */
interface WindowFullscreen {
    fun isOn(): Boolean
    fun set(isOn: Boolean)
}

/**
 * Asks for the opposite of the current [WindowFullscreen.isOn].
 */
fun WindowFullscreen.toggle() = set(!isOn())

/**
 * Null unless a host provides a [WindowFullscreen].
 */
val LocalWindowFullscreen = staticCompositionLocalOf<WindowFullscreen?> { null }
