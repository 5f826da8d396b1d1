/*
 * Adds a restart helper that calls the platform restart only when refusesQuit is false, and
 * otherwise returns silently.
 */
@file:JvmName("CriticalOperationGuardKt")

package com.veltanix.manager.features.app_exit

import com.veltanix.manager.utils.DesktopPlatform

/**
 * Restart the app unless a critical operation refuses the quit.
 */
fun CriticalOperationGuard.restartApp() {
    if (!refusesQuit()) {
        DesktopPlatform.current.restart()
    }
}
