/*
 * Chooses the keep-awake handle from DesktopPlatform.current. macOS and Windows get a new instance
 * on each call, while Linux and Unknown share the no-op NoKeepAwake object. The file also builds
 * the caffeinate command line for a given process id.
 */
@file:JvmName("PlatformKeepAwakeKt")

package com.veltanix.manager.features.os_power

import com.veltanix.manager.utils.DesktopPlatform

/** The keep-awake mechanism of the current platform. */
internal fun platformKeepAwake(): KeepAwake =
    when (DesktopPlatform.current) {
        DesktopPlatform.MacOS -> CaffeinateKeepAwake()
        DesktopPlatform.Windows -> ExecutionStateKeepAwake()
        DesktopPlatform.Linux, DesktopPlatform.Unknown -> NoKeepAwake
    }

/**
 * `-d` and `-i` keep the display and the system from sleeping; `-w <pid>` ends
 * the assertion by itself when this app dies, so a crash mid-flash cannot leave
 * the Mac awake.
 */
internal fun caffeinateCommand(pid: Long): List<String> =
    listOf("/usr/bin/caffeinate", "-d", "-i", "-w", pid.toString())
