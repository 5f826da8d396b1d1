/*
 * JNA callback through which native code pushes a location permission status.
 */
package com.veltanix.manager.platform.macos.api

import com.sun.jna.Callback

/**
 * Receives the location permission status reported by the native library.
 */
internal fun interface LocationPermissionCallback : Callback {
    fun invoke(status: Int)
}
