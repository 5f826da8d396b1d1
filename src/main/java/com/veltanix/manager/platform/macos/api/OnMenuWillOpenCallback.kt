/*
 * Parameterless JNA callback the native tray fires before its menu opens.
 */
package com.veltanix.manager.platform.macos.api

import com.sun.jna.Callback

internal fun interface OnMenuWillOpenCallback : Callback {
    fun invoke()
}
