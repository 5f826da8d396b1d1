/*
 * Persists the database key as a DPAPI-protected file; a missing file reads as null, and writes go
 * through a temporary file.
 */
package com.veltanix.manager.features.app_database

import com.sun.jna.platform.win32.Crypt32Util
import com.sun.jna.platform.win32.WinCrypt
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/** Windows keeps the key by encrypting it with the current user's DPAPI keys. */
class DpapiKeyVault(private val file: File) : DatabaseKeyVault {

    override fun read(): ByteArray? {
        val protected = if (file.exists()) file.readBytes() else return null

        // CRYPTPROTECT_UI_FORBIDDEN makes DPAPI fail rather than prompt.
        return Crypt32Util.cryptUnprotectData(protected, WinCrypt.CRYPTPROTECT_UI_FORBIDDEN)
    }

    override fun write(key: ByteArray) {
        val protected = Crypt32Util.cryptProtectData(key, WinCrypt.CRYPTPROTECT_UI_FORBIDDEN)
        val temporary = File(file.parentFile, "${file.name}.tmp")

        temporary.writeBytes(protected)

        // An atomic replace leaves either the old or the new file, never a partial one.
        Files.move(
            temporary.toPath(),
            file.toPath(),
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING,
        )
    }
}
