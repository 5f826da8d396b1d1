/*
 * JNA callback reporting the Int id of a chosen menu item.
 */
package com.veltanix.manager.platform.macos.api

import com.sun.jna.Callback

internal fun interface MenuCallback : Callback {
    fun invoke(itemId: Int)
}
