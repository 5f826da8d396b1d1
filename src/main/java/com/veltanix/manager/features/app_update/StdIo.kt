/*
 * Exposes libc fgets and fclose through JNA, so a native stream can be read into byte buffers and
 * then closed.
 */
package com.veltanix.manager.features.app_update

import com.sun.jna.Library
import com.sun.jna.Pointer

/**
 * Minimal libc stdio bindings via JNA.
 */
internal interface StdIo : Library {
    fun fgets(buffer: ByteArray, size: Int, file: Pointer): Pointer?

    fun fclose(file: Pointer): Int
}
