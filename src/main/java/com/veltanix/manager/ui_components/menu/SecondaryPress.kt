/*
 * Turns a secondary-button pointer down into a callback carrying its position. Because it runs
 * before descendants and consumes that down, they don't also react to it; primary presses pass
 * through.
 */
package com.veltanix.manager.ui_components.menu

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Fires [onPress] at the pointer's position when a pointer goes down with the
 * secondary button pressed. `enabled = false` makes the modifier a no-op.
 *
 * Events are observed on the [PointerEventPass.Initial] pass, and the change
 * that started the secondary press is consumed.
 */
fun Modifier.onSecondaryPress(
    enabled: Boolean,
    onPress: (Offset) -> Unit,
): Modifier = composed {
    // Reading through this state lets a new onPress take effect without restarting the pointer
    // block, which is keyed only on enabled.
    val currentOnPress by rememberUpdatedState(onPress)
    pointerInput(enabled) {
        // Changing enabled restarts the block; when false, no gesture loop is installed.
        if (!enabled) return@pointerInput
        awaitEachGesture {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // only a secondary press opens this menu; let primary
            // presses flow on untouched
            if (!event.buttons.isSecondaryPressed) return@awaitEachGesture
            // IgnoreConsumed still finds a down that another handler already consumed. A
            // secondary-held event with no new down, such as a move, ends this gesture instead.
            val down = event.changes.firstOrNull { it.changedToDownIgnoreConsumed() }
                ?: return@awaitEachGesture
            down.consume()
            currentOnPress(down.position)
        }
    }
}
