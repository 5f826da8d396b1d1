@file:JvmName("DatabaseKeyStoreKt")

package com.veltanix.manager.features.app_database

import com.veltanix.logger.Logger
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.manager.utils.FileLocations
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.HexFormat

/**
 * Returns the key the database must be created with, provisioning one when there is nothing to
 * preserve or replacing it when whatever is there cannot be read. A missing key next to an existing
 * file means no key can open that file, so the file is replaced as well.
 */
internal fun loadDatabaseKey(
    vault: DatabaseKeyVault,
    database: File,
    deleteDatabase: () -> Unit,
    onReset: (DatabaseReset) -> Unit = DatabaseResets::record,
    retryDelayMs: Long = 150,
): ByteArray {
    /*
     * One retry, to absorb a transient failure of the key store itself.
     */
    var stored = readStoredKey(vault)

    if (stored.isFailure) {
        Thread.sleep(retryDelayMs)
        stored = readStoredKey(vault)
    }

    stored.getOrNull()?.let { return it }

    stored.exceptionOrNull()?.let { Logger.error("The database key could not be read; replacing it", it) }

    val reason = when {
        !database.isFile -> null
        stored.isFailure -> DatabaseResetReason.KEY_UNREADABLE
        database.hasPlaintextSqliteHeader() -> DatabaseResetReason.PLAINTEXT
        else -> DatabaseResetReason.KEY_MISSING
    }

    when (reason) {
        DatabaseResetReason.PLAINTEXT ->
            Logger.info("Replacing the plaintext database from a build before encryption")

        DatabaseResetReason.KEY_MISSING ->
            Logger.error(
                "The encrypted database has no stored key; replacing it",
                IllegalStateException("The encrypted database has no stored key"),
            )

        else -> Unit
    }

    val newKey = ByteArray(32).also { SecureRandom().nextBytes(it) }

    deleteDatabase()

    val written = runCatching { vault.write(newKey) }

    written.exceptionOrNull()?.let {
        Logger.error(
            "The new database key could not be stored; it lasts this session only",
            it
        )
    }

    // Only a database that existed before counts as a reset.
    reason?.let { onReset(DatabaseReset(reason, stored.exceptionOrNull()?.message, written.isSuccess)) }

    return newKey
}

private fun readStoredKey(vault: DatabaseKeyVault): Result<ByteArray?> = runCatching {
    val read = vault.read()

    check(read == null || read.size == 32) {
        "The stored database key has ${read?.size} bytes"
    }

    read
}

internal fun databaseKeyService(flavour: String): String =
    "com.veltanix.manager.database-key.$flavour"

internal fun platformDatabaseKeyVault(): DatabaseKeyVault {
    val folder = FileLocations.databaseFolder().toFile()

    return when (DesktopPlatform.current) {
        DesktopPlatform.Windows -> DpapiKeyVault(
            File(
                folder,
                "phase_manager_room.key"
            )
        )

        DesktopPlatform.MacOS -> {
            val service: String = databaseKeyService(FileLocations.dataFlavour)

            // The account is derived from the database folder's canonical path.
            val account = MessageDigest.getInstance("SHA-256")
                .digest(folder.canonicalPath.toByteArray())
                .let { HexFormat.of().formatHex(it.copyOfRange(0, 16)) }

            SecurityToolKeyVault(service, account)
        }

        else -> SessionOnlyKeyVault
    }
}
