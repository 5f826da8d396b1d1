/*
 * Registers a composable's key callback on the provided handler stack for as long as it stays in
 * composition, so the most recently registered one gets dispatched events; without a provided
 * stack it does nothing.
 */
@file:JvmName("WindowKeyHandlersKt")

package com.veltanix.manager.ui_components.keyboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.input.key.KeyEvent

public val LocalWindowKeyHandlers: ProvidableCompositionLocal<WindowKeyHandlers?> = staticCompositionLocalOf { null }

@Composable
public fun WindowKeyHandler(onKey: (KeyEvent) -> Boolean) {
    val handlers = LocalWindowKeyHandlers.current ?: return
    // The handler reads the latest onKey, so recomposition never re-registers it.
    val currentOnKey by rememberUpdatedState(onKey)

    DisposableEffect(handlers) {
        val handler: (KeyEvent) -> Boolean = { event: KeyEvent -> currentOnKey(event) }
        handlers.add(handler)
        onDispose {
            // Removal needs this same lambda instance that was added.
            handlers.remove(handler)
        }
    }
}
