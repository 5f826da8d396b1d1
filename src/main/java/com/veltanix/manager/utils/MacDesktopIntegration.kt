/*
 * Hooks the app into macOS application events through AWT Desktop. Opened links and files are
 * handed to SingleInstanceManager as restore requests, the About menu calls onAbout, and a quit
 * request asks refusesQuit before it is announced and completed. Each registration sits in its own
 * runCatching, so one unsupported or failing action does not block the rest.
 */
package com.veltanix.manager.utils

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_exit.AppCloseReporter
import com.veltanix.manager.features.app_exit.AppCloseTrigger
import java.awt.Desktop

/**
 * Installs macOS-only application delegate callbacks through AWT Desktop.
 *
 * Each handler is registered independently; a failure is logged and does not stop the others.
 */
fun installMacDesktopHandlers(onAbout: () -> Unit, refusesQuit: () -> Boolean) {
    runCatching {
        // This handler is set without an isSupported check, so if the action is unavailable, the
        // call throws and the error is logged.
        Desktop.getDesktop().setOpenURIHandler { event ->
            Logger.info("macOS openURIHandler invoked: ${event.uri.toString().substringBefore('?')}")
            // Only the part before '?' goes into the log, but the restore request carries the full
            // URI.
            SingleInstanceManager.publishRestoreRequest(RestoreRequest(uri = event.uri.toString()))
        }
        Logger.info("macOS openURIHandler registered")
    }.onFailure { Logger.error("deeplink handler", it) }

    runCatching {
        val desktop = Desktop.getDesktop()
        if (desktop.isSupported(Desktop.Action.APP_ABOUT))
            desktop.setAboutHandler { onAbout() }
    }.onFailure { Logger.error("macOS about handler", it) }

    runCatching {
        val desktop = Desktop.getDesktop()
        if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
            desktop.setOpenFileHandler { event ->
                Logger.info("macOS openFileHandler invoked: files=${event.files}")
                SingleInstanceManager.publishRestoreRequest(RestoreRequest(files = event.files))
            }
            Logger.info("macOS openFileHandler registered")
        }
    }.onFailure { Logger.error("macOS open file handler", it) }

    runCatching {
        val desktop = Desktop.getDesktop()
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
            // refusesQuit is asked on every quit request, and true cancels it. Otherwise the close
            // is announced before performQuit, so the trigger is reported before the app exits.
            desktop.setQuitHandler { _, response ->
                if (refusesQuit()) response.cancelQuit()
                else {
                    AppCloseReporter.default.announce(AppCloseTrigger.QUIT)
                    response.performQuit()
                }
            }
    }.onFailure { Logger.error("macOS quit handler", it) }
}
