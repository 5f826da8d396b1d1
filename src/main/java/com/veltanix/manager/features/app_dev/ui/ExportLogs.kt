/*
 * Runs exportLogsToDisk and turns any thrown exception into a failed Result.
 */
package com.veltanix.manager.features.app_dev.ui

import com.veltanix.manager.features.app_dev.logs.exportLogsToDisk

private suspend fun exportLogs(): Result<String> = runCatching {
    exportLogsToDisk()
}
