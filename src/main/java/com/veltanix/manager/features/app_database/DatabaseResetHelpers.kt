/*
 * Sends a database reset to analytics without waiting, and detects an unencrypted SQLite file by
 * its header.
 */
@file:JvmName("DatabaseResetKt")

package com.veltanix.manager.features.app_database

import com.veltanix.manager.features.analytics.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

internal fun reportDatabaseReset(
    reset: DatabaseReset,
    analyticsManager: AnalyticsManager,
    scope: CoroutineScope,
) {
    scope.launch { analyticsManager.logEvent("app_database_reset", reset.analyticsProperties()) }
}

private val PLAINTEXT_SQLITE_HEADER = "SQLite format 3\u0000".toByteArray(Charsets.US_ASCII)

/**
 * Any I/O failure, including a missing file, yields false; a shorter file fails the comparison.
 */
internal fun File.hasPlaintextSqliteHeader(): Boolean = runCatching {
    inputStream().use { it.readNBytes(PLAINTEXT_SQLITE_HEADER.size).contentEquals(PLAINTEXT_SQLITE_HEADER) }
}.getOrDefault(false)
