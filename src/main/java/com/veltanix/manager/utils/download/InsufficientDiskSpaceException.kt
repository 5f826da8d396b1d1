/*
 * Signals a disk-space shortfall, carrying required and usable byte counts.
 */
package com.veltanix.manager.utils.download

class InsufficientDiskSpaceException(
    private val requiredBytes: Long,
    private val usableBytes: Long
) : IllegalStateException("Not enough disk space: $requiredBytes bytes needed, $usableBytes usable")
