/*
 * Identifies the operating system from the os.name property and can restart the app by relaunching
 * the current executable.
 */
package com.veltanix.manager.utils

import com.veltanix.manager.features.app_exit.AppCloseReporter
import com.veltanix.manager.features.app_exit.AppCloseTrigger
import java.io.File
import kotlin.system.exitProcess

enum class DesktopPlatform {
    Linux,
    Windows,
    MacOS,
    Unknown,
    ;

    fun isWindows() = this == Windows

    fun isMacOS() = this == MacOS

    companion object {
        /**
         * Resolved once on first access; Mac OS X must match exactly, Linux and Win match by
         * prefix, and anything else is Unknown.
         */
        val current: DesktopPlatform by lazy {
            when (val osName = System.getProperty("os.name")) {
                null -> Unknown
                "Mac OS X" -> MacOS
                else -> when {
                    osName.startsWith("Linux") -> Linux
                    osName.startsWith("Win") -> Windows
                    else -> Unknown
                }
            }
        }
    }

    fun restart() {
        val currentProcess = ProcessHandle.current().info().command()
            .orElseThrow { IllegalStateException("Unable to get current process path") }
        val processPath = File(currentProcess)

        // Relaunches the executable without this process's arguments, sharing its standard
        // streams, before the restart is announced and this process exits.
        ProcessBuilder(processPath.absolutePath).inheritIO().start()

        // Report the restart before this process exits.
        AppCloseReporter.default.announce(AppCloseTrigger.RESTART)
        exitProcess(0)
    }
}
