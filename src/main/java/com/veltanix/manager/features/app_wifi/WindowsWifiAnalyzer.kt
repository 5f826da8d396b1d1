/*
 * Reads the Windows build string through JNA's registry helper, for use by the build-number gate.
 */
package com.veltanix.manager.features.app_wifi

import com.veltanix.logger.Logger
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg

/**
 * Best-effort OS build from the Windows registry, or null when unreadable.
 * Failures are logged with only their ASCII reason.
 */
internal fun readWindowsBuild(): String? = try {
    Advapi32Util.registryGetStringValue(
        WinReg.HKEY_LOCAL_MACHINE,
        "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion",
        "CurrentBuildNumber",
    )
} catch (e: Exception) {
    // Any registry failure becomes null, which wlanScanNeedsLocation treats as a build that needs
    // location access.
    Logger.warn("Windows build number unreadable: ${asciiReason(e)}")
    null
}
