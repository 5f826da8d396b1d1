/*
 * Saves the logs to the logs folder under a name stamped with the local date and time to the
 * second, and returns the saved file's absolute path.
 */
package com.veltanix.manager.features.app_dev.logs

import com.veltanix.logger.Logger
import com.veltanix.manager.utils.FileLocations
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Date-time stamp on exported log filenames, e.g. `20240115-093005`. */
private val EXPORT_STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")

/**
 * Write the logs to a timestamped `.txt` file in the standard logs folder ([FileLocations.logsFolder]) and
 * return its absolute path. Delegates to [Logger.saveLogsWithAlsoStdOut].
 */
fun exportLogsToDisk(): String {
    // Two exports within the same second get the same file name.
    val prefix = "phaseManagerLogs-" + LocalDateTime.now().format(EXPORT_STAMP) + ".txt"
    return Logger.saveLogsWithAlsoStdOut(FileLocations.logsFolder().absolutePath, prefix).absolutePath
}
