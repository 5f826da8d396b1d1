package com.veltanix.manager.features.app_database

import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver

/**
 * Opens connections keyed with [keyHex], refusing to open anything when the SQLite library has no cipher.
 */
class KeyedSQLiteDriver(
    private val delegate: SQLiteDriver,
    private val keyHex: String,
) : SQLiteDriver {

    override fun open(fileName: String): SQLiteConnection {
        val connection = delegate.open(fileName)

        try {
            val hasCipher = connection.prepare("PRAGMA cipher").use { it.step() } // "PRAGMA cipher" answers only with a cipher built in

            if (!hasCipher) throw CipherUnavailableException()

            val sqlCipherKey = "\"x'$keyHex'\""

            connection.execSQL("PRAGMA key = $sqlCipherKey")

            connection.prepare("SELECT sqlite3mc_version()").use { it.step() }
        } catch (t: Throwable) {
            connection.close()

            throw t
        }

        return connection
    }
}
