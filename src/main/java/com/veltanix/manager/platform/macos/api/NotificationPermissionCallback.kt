/*
 * JNA callback delivering a notification permission status paired with a token.
 */
package com.veltanix.manager.platform.macos.api

import com.sun.jna.Callback

internal fun interface NotificationPermissionCallback : Callback {

        fun invoke(token: Int, status: Int)
}
