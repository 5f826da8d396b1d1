/*
 * Stages a cropped profile picture on the desktop by writing the PNG bytes to a new temp file and
 * wrapping that file as a PlatformFile. Before each write, the temp folder is swept for old crop
 * files that match on prefix, suffix and age. Files recorded in the shared concurrent set during
 * this run are skipped, so the sweep only removes crops left over from earlier runs.
 */
package com.veltanix.manager.features.user_my_account.ui.crop

import androidx.compose.ui.input.pointer.PointerIcon
import com.veltanix.manager.utils.FileLocations
import io.github.vinceglb.filekit.PlatformFile
import java.awt.Cursor
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** The `move` pointer used while dragging the crop. */
val CROP_MOVE_POINTER: PointerIcon = PointerIcon(Cursor(Cursor.MOVE_CURSOR))

/** Crops written in this run; [deleteStaleCrops] never removes these. */
private val writtenCrops: MutableSet<File> = ConcurrentHashMap.newKeySet()

/** Leftover crops older than this are deleted before a new one is written. */
private val STALE_CROP_AGE = 1.toDuration(DurationUnit.DAYS)

/** Writes the cropped PNG to a temp file and wraps it as a [PlatformFile]. */
fun stageProfilePictureCrop(png: ByteArray): PlatformFile = PlatformFile(writeProfilePictureCropTempFile(png))

/**
 * Writes [png] to a new temp file in [directory], after clearing out stale crops there.
 * The file is deleted when the JVM exits.
 */
fun writeProfilePictureCropTempFile(
    png: ByteArray,
    directory: File = FileLocations.tempFolder().toFile(),
): File {
    deleteStaleCrops(directory)
    val file = File.createTempFile("phase_profile_crop_", ".png", directory)
    // The path is stored as absolute so it matches the absolute paths built from listFiles
    // results, even when directory is relative.
    writtenCrops += file.absoluteFile
    file.deleteOnExit()
    file.writeBytes(png)
    return file
}

/** Deletes crop files in [directory] older than [STALE_CROP_AGE] that were not written in this run. */
private fun deleteStaleCrops(directory: File) {
    // With the one-day age, a crop last modified 25 hours ago is deleted and one modified 23 hours
    // ago is kept.
    val cutoff = System.currentTimeMillis() - STALE_CROP_AGE.inWholeMilliseconds
    // listFiles returns null when the directory is missing or unreadable, and then nothing is
    // deleted; the results of delete are ignored.
    directory
        .listFiles { file ->
            file.name.startsWith("phase_profile_crop_") &&
                file.name.endsWith(".png") &&
                file.absoluteFile !in writtenCrops &&
                file.lastModified() < cutoff
        }?.forEach { it.delete() }
}
