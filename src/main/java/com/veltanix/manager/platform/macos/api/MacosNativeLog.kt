/*
 * Installs one log callback that forwards native messages into Logger by severity.
 */
package com.veltanix.manager.platform.macos.api

import com.veltanix.logger.Logger

/**
 * Routes log lines from the macOS native library into the Kotlin logger.
 */
internal object MacosNativeLog {
    // JNA callback references must stay reachable for the lifetime of the native
    // pointer handed out below.
    private val callback = NativeLogCallback { level, message ->
        when (level) {
            // Levels 1 and 2 map to warn and error; every other value logs as info.
            1 -> Logger.warn(message)
            2 -> Logger.error(message)
            else -> Logger.info(message)
        }
    }

    fun install() {
        // Any failure, including a library that cannot load, only logs a warning.
        runCatching { MacosApi.INSTANCE.macosSetLogCallback(callback) }
            .onFailure { Logger.warn("Could not install the macOS native log callback: ${it.message}") }
    }
}
