/*
 * Abstracts loading a bundled resource's raw bytes by path, suspending while reading.
 */
package com.veltanix.manager.utils

/** Reads the bytes of a bundled resource by its path. */
interface ResourceReader {
    suspend fun readBytes(path: String): ByteArray
}
