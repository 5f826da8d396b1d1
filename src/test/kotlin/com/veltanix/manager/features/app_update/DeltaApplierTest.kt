/*
 * Builds a delta zip by hand and uses DeltaApplier to turn an installed tree into a staged one.
 * The zip holds index.json, a DeltaIndex listing each target file with its size and SHA-256, and
 * one zstd stream per file: a patch compressed with the old file as dictionary, and a whole file
 * compressed without one. readIndex is asked for 1.0.0 to 1.1 while the index says 1.0 to 1.1.0,
 * so the test expects those versions to match. apply then rebuilds the files into `staged` from
 * the installed base and the zip, and the last step changes the base and expects apply to refuse.
 */
package com.veltanix.manager.features.app_update

import com.github.luben.zstd.ZstdOutputStream
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.io.path.readBytes
import kotlin.io.path.writeBytes
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlinx.serialization.json.Json

class DeltaApplierTest {
    /**
     * Hex SHA-256, used both for the new files and for the base a patch expects.
     */
    private fun sha(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).toHex()

    /**
     * With a dictionary, the zstd stream can only be decoded given that same dictionary, which
     * makes it a patch against the old file.
     */
    private fun zstd(bytes: ByteArray, dict: ByteArray?) = ByteArrayOutputStream().also { out ->
        ZstdOutputStream(out).use { z -> dict?.let(z::setDict); z.write(bytes) }
    }.toByteArray()

    @Test
    fun `a zstd patch against the installed file and a whole file rebuild the release`() {
        val root = createTempDirectory()
        val oldA = "old release text ".repeat(200).encodeToByteArray()
        // The new a.txt keeps 150 of the 200 old repeats and adds a tail, so most of it is found
        // in the old file used as the dictionary.
        val newA = "old release text ".repeat(150).plus("new release text").encodeToByteArray()
        val newB = "a new file".encodeToByteArray()
        val installed = root.resolve("installed").also { it.resolve("app").createDirectories() }
        installed.resolve("app/a.txt").writeBytes(oldA)
        // gone.txt is not listed in the index.
        installed.resolve("app/gone.txt").writeBytes(byteArrayOf(1))

        val index = DeltaIndex(
            schema = 1, platform = "windows-amd64", from = "1.0", to = "1.1.0",
            directories = listOf("app"), links = emptyList(),
            files = listOf(
                DeltaFile("app/a.txt", newA.size.toLong(), sha(newA), 0, DeltaSource("patch", "a.zst", "app/a.txt", sha(oldA))),
                DeltaFile("app/b.txt", newB.size.toLong(), sha(newB), 0, DeltaSource("whole", "b.zst")),
            ),
        )
        val delta = root.resolve("delta.zip")
        ZipOutputStream(Files.newOutputStream(delta)).use { zip ->
            for ((name, bytes) in listOf(
                "index.json" to Json.encodeToString(DeltaIndex.serializer(), index).encodeToByteArray(),
                "a.zst" to zstd(newA, oldA),
                "b.zst" to zstd(newB, null),
            )) {
                zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry()
            }
        }

        val applier = DeltaApplier("windows-amd64", DeltaLayout.WINDOWS)
        val read = applier.readIndex(delta, "1.0.0", "1.1")
        val staged: Path = root.resolve("staged")
        applier.apply(delta, read, installed, staged)
        assertContentEquals(newA, staged.resolve("app/a.txt").readBytes())
        assertContentEquals(newB, staged.resolve("app/b.txt").readBytes())
        // A file missing from the index is not carried into the staged tree.
        assertFalse(staged.resolve("app/gone.txt").exists())

        // A base that is not the release the patch was made against is refused before writing.
        installed.resolve("app/a.txt").writeBytes(newB)
        // After newB is written over a.txt, its hash no longer equals the patch's base hash; a
        // separate staged2 target is used.
        assertFailsWith<AppUpdateDeltaException> { applier.apply(delta, read, installed, root.resolve("staged2")) }
    }
}
