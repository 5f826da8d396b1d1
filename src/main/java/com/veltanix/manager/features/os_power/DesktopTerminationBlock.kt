/*
 * Turns off AWT sudden termination between start() and stop(), and on Windows also passes the
 * reason and the refusal callback to WindowsShutdownReason. Both methods are synchronized around
 * the shared isStarted flag.
 */
package com.veltanix.manager.features.os_power

import com.veltanix.logger.Logger
import java.awt.Desktop

/**
 * [OsTerminationBlock] built on AWT's sudden termination, plus the Windows
 * shutdown reason where one is given.
 */
internal class DesktopTerminationBlock(
    private val shutdownReason: WindowsShutdownReason?,
) : OsTerminationBlock {

    private var isStarted = false

    @Synchronized
    override fun start(reason: String, onRefused: () -> Unit) {
        if (!isStarted) {
            isStarted = true

            setSuddenTermination(enable = false)
        }
        // This runs on every start, not only the first, so a repeated start replaces the reason
        // and callback while sudden termination stays disabled.
        shutdownReason?.set(reason, onRefused)
    }

    @Synchronized
    override fun stop() {
        if (!isStarted) return
        isStarted = false

        shutdownReason?.clear()
        setSuddenTermination(enable = true)
    }

    /** Any failure, errors included, is logged and never thrown. */
    private fun setSuddenTermination(enable: Boolean) {
        try {
            if (!Desktop.isDesktopSupported()) return
            val desktop = Desktop.getDesktop()

            // Each unsupported step returns quietly, without logging.
            if (!desktop.isSupported(Desktop.Action.APP_SUDDEN_TERMINATION)) return

            if (enable) desktop.enableSuddenTermination() else desktop.disableSuddenTermination()

            Logger.info("Sudden termination ${if (enable) "enabled" else "disabled"}")
        } catch (t: Throwable) {
            Logger.warn("Sudden termination could not be ${if (enable) "enabled" else "disabled"}: $t")
        }
    }
}
