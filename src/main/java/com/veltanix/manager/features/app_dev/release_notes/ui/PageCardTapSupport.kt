/*
 * Waits for the first press in the initial pass, so a press a child has already consumed still
 * counts.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/** Suspending tap handler used inside a [PointerInputScope]. */
internal suspend fun AwaitPointerEventScope.awaitTapAndShow(currentOnShow: State<() -> Unit>) {
    // Reacts in the initial pass, even to presses already consumed by children.
    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    // Reads the callback from the State only now, so the one current at press time runs rather
    // than one captured earlier.
    currentOnShow.value.invoke()
}
