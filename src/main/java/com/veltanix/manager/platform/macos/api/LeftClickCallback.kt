/*
 * JNA callback type the native tray calls on left click.
 */
package com.veltanix.manager.platform.macos.api

import com.sun.jna.Callback

/**
 * Native tray callbacks
 */
internal fun interface LeftClickCallback : Callback {
    fun invoke()
}
