/*
 * Builds this platform's termination block, and only Windows also gets a shutdown reason window
 * titled windowTitle.
 */
@file:JvmName("PlatformOsTerminationBlockKt")

package com.veltanix.manager.features.os_power

import com.veltanix.manager.utils.DesktopPlatform

internal fun platformOsTerminationBlock(windowTitle: String): OsTerminationBlock =
    DesktopTerminationBlock(
        shutdownReason = if (DesktopPlatform.current.isWindows()) WindowsShutdownReason(windowTitle) else null,
    )
