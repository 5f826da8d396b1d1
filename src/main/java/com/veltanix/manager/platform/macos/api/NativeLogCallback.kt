package com.veltanix.manager.platform.macos.api

import com.sun.jna.Callback

/**
 * Native log observer for MacosApi.dylib, installed via [MacosApi.macosSetLogCallback].
 */
internal fun interface NativeLogCallback : Callback {
    /**
     * level: 1 = warning, 2 = error, anything else = info.
     */
    fun invoke(level: Int, message: String)
}
