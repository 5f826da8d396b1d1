/*
 * Writes a user and a product document through the DAOs of openPhaseManagerDatabase, reopens the
 * file with the same key to read both back, and checks that the file lacks the plain SQLite
 * header. A last open with a different key must report exactly one DatabaseReset through the
 * callback, with reason "unreadable", and then show an empty database in place of the old one.
 */
package com.veltanix.manager.features.app_database

import com.veltanix.manager.features.product_store.ProductUserStoreEntity
import com.veltanix.manager.features.user.UserEntity
import java.io.File
import java.nio.file.Path
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.io.TempDir

class PhaseManagerDatabaseTest {
    @Test
    fun `the encrypted database keeps users and product documents across a reopen with its key`(@TempDir dir: Path) = runBlocking {
        val file = File(dir.toFile(), "phase_manager_room.db")
        // Each byte is its index times 7, cut down by toByte; the same array opens the file both
        // times.
        val key = ByteArray(32) { (it * 7).toByte() }
        val id = UUID.randomUUID()
        openPhaseManagerDatabase(file, key).run {
            userDao().upsertUserEntity(UserEntity(id, "access", "refresh", email = "dj@example.com"))
            productStoreDao().writeUserDocument(ProductUserStoreEntity(id, "mixer", "layout", """{"a":1}"""))
            close()
        }
        assertNotEquals("SQLite format 3", file.readBytes().decodeToString(0, 15))

        openPhaseManagerDatabase(file, key).run {
            assertEquals("dj@example.com", userDao().getUserSync(id)?.email)
            assertEquals("""{"a":1}""", productStoreDao().readUserDocument(id, "mixer", "layout"))
            close()
        }

        // Another key can't read the file: it is reported and replaced by an empty database.
        val resets = mutableListOf<DatabaseReset>()
        // A different 32-byte key; resets::add collects whatever the open reports.
        openPhaseManagerDatabase(file, ByteArray(32), resets::add).run {
            assertEquals("unreadable", resets.single().analyticsProperties()["reason"])
            // The user written earlier is gone, which shows the unreadable file was replaced.
            assertNull(userDao().getUserSync(id))
            close()
        }
    }
}
