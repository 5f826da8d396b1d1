/*
 * Lists running processes as RunningProcess entries. It skips processes whose command path the OS
 * does not report and those classed as system or helper processes by path rules. isSystemProcess
 * works on the lowercased command, so its matching ignores case.
 */
package com.veltanix.manager.utils

import kotlin.streams.asSequence

object ProcessLister {
    fun getRunningProcessDetails(): List<RunningProcess> {
        return ProcessHandle.allProcesses()
            .asSequence()
            .filter { it.info().command().isPresent }
            .filter { !isSystemProcess(it.info().command().get()) }
            .map { ph ->
                val cmd = ph.info().command().get()
                RunningProcess(
                    executableName(cmd),
                    ph.pid(),
                    cmd
                )
            }
            .toList()
    }

    private fun executableName(name: String): String {
        // Takes the text after whichever separator comes last. For example, "C:\Apps\tool.exe"
        // gives "tool.exe" and "/usr/bin/tool" gives "tool"; a bare name is returned unchanged.
        val slash = maxOf(name.lastIndexOf('/'), name.lastIndexOf('\\'))
        return if (slash >= 0) name.substring(slash + 1) else name
    }

    private fun isSystemProcess(cmd: String): Boolean {
        val lower = cmd.lowercase()

        // macOS system framework/daemon paths
        val macSystemPrefixes = listOf(
            "/system/library/privateframeworks",
            "/system/library/frameworks",
            "/system/library/coreservices",
            "/system/library/image capture",
            "/usr/libexec/",
            "/usr/sbin/",
            "/usr/lib/",
        )
        if (macSystemPrefixes.any { lower.startsWith(it) }) return true
        // Everything else under /system/library/ also counts as system, except the authenticator
        // subfolder.
        if (lower.startsWith("/system/library/") && !lower.startsWith("/system/library/authenticator/")) return true

        // Windows system directory paths
        val winSystemPrefixes = listOf(
            "c:\\windows\\system32\\",
            "c:\\windows\\syswow64\\",
            "c:\\windows\\system\\",
            "c:\\windows\\winsxs\\",
        )
        val winSystemContains = listOf(
            "\\windows\\system32\\",
            "\\windows\\syswow64\\",
        )
        if (winSystemPrefixes.any { lower.startsWith(it) }) return true
        // These are matched anywhere in the path, so other drives are covered too, for example
        // d:\windows\system32\x.exe.
        if (winSystemContains.any { lower.contains(it) }) return true

        // Generic Unix root-level system paths
        if (listOf("/sbin/", "/usr/sbin/", "/lib/", "/usr/lib/", "/lib64/").any { lower.startsWith(it) }) return true

        // Helper / crash-reporter process name patterns
        val lowerSuffixes = listOf(
            "helper",
            "helper.app/contents/macos/helper",
        )
        val lowerContains = listOf(
            " helper (",
            "crashpad_handler",
        )
        // The suffix match treats any command ending in "helper" as a helper process, such as a
        // path ending in "Foo Helper" once lowercased.
        if (lowerSuffixes.any { lower.endsWith(it) }) return true
        if (lowerContains.any { lower.contains(it) }) return true

        return false
    }
}
