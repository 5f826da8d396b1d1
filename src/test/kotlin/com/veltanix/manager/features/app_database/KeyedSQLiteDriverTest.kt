/*
 * Checks that KeyedSQLiteDriver, wrapping the bundled SQLite driver with a key string, writes a
 * file that reopens and reads back with the same key, that does not begin with the plain SQLite
 * header, and that cannot be read under a different key.
 */
package com.veltanix.manager.features.app_database

import androidx.sqlite.SQLiteException
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import java.io.File
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import org.junit.jupiter.api.io.TempDir

class KeyedSQLiteDriverTest {
    // The SQLite3 Multiple Ciphers JNI library the build makes, as the database provider names it.
    init {
        // Set in init so both properties are in place before any driver in this class is built.
        System.setProperty("androidx.sqlite.driver.bundled.path", "target/native")
        System.setProperty("androidx.sqlite.driver.bundled.name", "libsqlite3mc_jni.so")
    }

    /**
     * Repeats the two-character seed 32 times, so each driver gets a 64-character key string.
     */
    private fun driver(key: String) = KeyedSQLiteDriver(BundledSQLiteDriver(), key.repeat(32))

    @Test
    fun `a keyed database keeps its rows across a reopen and is not plain SQLite`(@TempDir dir: Path) {
        val file = File(dir.toFile(), "keyed.db")
        driver("a1").open(file.path).use { connection ->
            connection.execSQL("CREATE TABLE note (text TEXT NOT NULL)")
            connection.prepare("INSERT INTO note (text) VALUES (?)").use { it.bindText(1, "kept"); it.step() }
        }

        driver("a1").open(file.path).use { connection ->
            connection.prepare("SELECT text FROM note").use { it.step(); assertEquals("kept", it.getText(0)) }
        }
        // A plain SQLite file starts with the 15 characters "SQLite format 3"; the keyed file must
        // not.
        assertFalse(file.readBytes().decodeToString(0, 15) == "SQLite format 3")

        // Only the whole open, prepare and step sequence must throw, so the test holds whether the
        // wrong key is caught at open or at the first read.
        assertFailsWith<SQLiteException> {
            driver("b2").open(file.path).use { it.prepare("SELECT text FROM note").use { statement -> statement.step() } }
        }
    }
}
