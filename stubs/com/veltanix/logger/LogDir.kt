/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. The per-user folder where an application's log files go; it is created.
 */
package com.veltanix.logger

import java.io.File

fun getDefaultLogDir(appName: String): File {
    val home = System.getProperty("user.home")
    val os = System.getProperty("os.name").orEmpty().lowercase()
    val dir = when {
        os.startsWith("mac") -> File(home, "Library/Logs/$appName")
        os.startsWith("windows") ->
            File(System.getenv("LOCALAPPDATA") ?: File(home, "AppData/Local").path, "$appName/logs")
        else -> File(home, ".local/share/$appName/logs")
    }
    dir.mkdirs()
    return dir
}
