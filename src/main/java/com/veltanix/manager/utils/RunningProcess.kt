/*
 * Immutable value describing one running process by name, pid and command line.
 */
package com.veltanix.manager.utils

data class RunningProcess(
    val name: String,
    val pid: Long,
    val command: String,
)
