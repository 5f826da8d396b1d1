/*
 * Sets this process's Windows AppUserModelID through Shell32. The id comes from the
 * phase.windows.aumid system property, or a default when it is unset. A failing HRESULT, like any
 * thrown error, is only logged as a warning.
 */
package com.veltanix.manager.platform.windows.utils

import com.veltanix.logger.Logger
import com.sun.jna.WString
import com.sun.jna.platform.win32.COM.COMUtils
import com.sun.jna.platform.win32.Shell32
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg

val WINDOWS_APP_USER_MODEL_ID =
    System.getProperty("phase.windows.aumid") ?: "com.veltanix.manager"

fun applyWindowsAppUserModelId() {
    // Catching Throwable lets a native load or link error only log a warning instead of
    // propagating to the caller.
    try {
        val hresult = Shell32.INSTANCE.SetCurrentProcessExplicitAppUserModelID(
            WString(WINDOWS_APP_USER_MODEL_ID)
        )
        if (COMUtils.FAILED(hresult)) {
            Logger.warn("SetCurrentProcessExplicitAppUserModelID failed: $hresult")
        }
    } catch (error: Throwable) {
        Logger.warn("Could not set the AppUserModelID: ${error.message}")
    }
}

/**
 * Registers [aumid] under HKCU\Software\Classes\AppUserModelId so toasts of an unpackaged app show
 * [displayName] and, when [iconPath] is not empty, its icon.
 */
fun registerBasicAUMID(aumid: String, displayName: String, iconPath: String) {
    val key = "Software\\Classes\\AppUserModelId\\$aumid"
    Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, key)
    Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, key, "DisplayName", displayName)
    if (iconPath.isNotEmpty()) {
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, key, "IconUri", iconPath)
    }
}
