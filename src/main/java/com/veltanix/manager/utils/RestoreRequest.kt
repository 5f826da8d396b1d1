/*
 * Restore input: an optional URI string and a file list, both empty by default.
 */
package com.veltanix.manager.utils

import java.io.File

data class RestoreRequest(
    val uri: String? = null,
    val files: List<File> = emptyList(),
)
