/*
 * Describes one update file, its version and SHA-256 string, and whether it is a full payload or a
 * delta.
 */
package com.veltanix.manager.features.app_update

data class AppUpdatePayload(
    val version: String,
    /** Path of the update file. */
    val filePath: String,
    val sha256: String,
    /** Non-null marks a delta artifact stored in [filePath] against [deltaFrom].
     *  Null marks a full payload. */
    val deltaFrom: String? = null,
) {
    val isDelta: Boolean get() = deltaFrom != null
}
