/*
 * Tracks one fullscreen request: set runs enter and keeps its tear-down, or later runs that
 * tear-down, while onWindowChanged ends the request without tear-down once the window, having been
 * seen fullscreen, reports leaving it.
 */
package com.veltanix.manager.ui_components.window

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A fullscreen request backed by the host window.
 *
 * [enter] is called when the request is switched on and returns the tear-down that
 * is run when it is switched off again through [set].
 */
class WindowFullscreenRequest(
    private val isWindowFullscreen: () -> Boolean,
    private val enter: () -> () -> Unit,
) : WindowFullscreen {

    // Tear-down returned by [enter]; non-null while the request is on. Kept as state so
    // readers of [isOn] recompose when it changes.
    private var leave by mutableStateOf<(() -> Unit)?>(null)

    /**
     * Whether the window has been seen fullscreen since the request was switched on.
     */
    private var hasArrived = false

    override fun isOn(): Boolean = leave != null

    override fun set(isOn: Boolean) {
        if (isOn == isOn()) return
        if (isOn) {
            // Recorded before enter runs, so a window that is already fullscreen counts as arrived
            // and its next non-fullscreen report drops the request.
            hasArrived = isWindowFullscreen()
            leave = enter()
        } else {
            val undo = leave
            // Cleared before undo runs, so isOn already reads false during tear-down and a nested
            // set(false) returns early.
            leave = null
            undo?.invoke()
        }
    }

    /**
     * Drops the request once the window, having been seen fullscreen, reports that it
     * has left fullscreen. The tear-down is not run in that case.
     */
    fun onWindowChanged(isFullscreen: Boolean) {
        if (leave == null) return
        if (isFullscreen) {
            hasArrived = true
        } else if (hasArrived) {
            leave = null
        }
    }
}
