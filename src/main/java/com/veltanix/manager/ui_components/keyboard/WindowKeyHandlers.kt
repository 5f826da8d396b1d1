/*
 * Keeps a stack of key handlers, and only the newest one receives events.
 */
package com.veltanix.manager.ui_components.keyboard

import androidx.compose.ui.input.key.KeyEvent

public class WindowKeyHandlers {
    private val handlers = mutableListOf<(KeyEvent) -> Boolean>()

    public fun dispatch(event: KeyEvent): Boolean {
        // With no handlers this returns false, so the event counts as unhandled.
        return handlers.lastOrNull()?.invoke(event) ?: false
    }

    internal fun add(handler: (KeyEvent) -> Boolean) {
        handlers.add(handler)
    }

    internal fun remove(handler: (KeyEvent) -> Boolean) {
        handlers.remove(handler)
    }
}
