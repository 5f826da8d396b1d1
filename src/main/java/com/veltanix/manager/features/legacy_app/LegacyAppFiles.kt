/*
 * Hides the file system from callers that detect the previous app, read its settings and keep the
 * manager's own record about it.
 */
package com.veltanix.manager.features.legacy_app

/**
 * Access to the previous app's files and to the manager's own record about it.
 */
internal interface LegacyAppFiles {
    /** Whether any of the previous app's files or directories still exists. */
    fun hasLegacyFootprint(): Boolean

    /** The previous app's settings file, raw, or null when it is absent or unreadable. */
    fun readLegacySettings(): String?

    fun readRecord(): LegacyAppRecord
    /**
     * Replaces the whole stored record; readRecord returns what was last written.
     */
    fun writeRecord(record: LegacyAppRecord)
}
