/*
 * A contract for platform keep-awake handles, where start() may throw IOException.
 */
package com.veltanix.manager.features.os_power

import java.io.IOException

/** Keeps the computer awake for the lifetime of this handle. Start once, stop once. */
interface KeepAwake {
    @Throws(IOException::class)
    fun start()

    fun stop()
}
