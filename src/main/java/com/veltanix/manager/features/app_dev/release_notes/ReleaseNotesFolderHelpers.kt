/*
 * Holds the shared helpers for the release-notes folder: separate JSON configurations for reading
 * and for writing, conversions from drafts to the update models, and storePicture, which settles
 * picture bytes under a name that does not clash with another picture.
 */
@file:JvmName("ReleaseNotesFolderKt")

package com.veltanix.manager.features.app_dev.release_notes

import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.features.app_update.FeaturePage
import java.io.File
import kotlinx.serialization.json.Json

/** `png`, `jpg` or `jpeg`: converted to `.webp`, anything else bundled as is. */
internal val convertibleExtensions = setOf("png", "jpg", "jpeg")

val releaseNotesReadJson = Json {
    // Keys in a file that the models do not declare are skipped instead of failing the decode.
    ignoreUnknownKeys = true
}

val releaseNotesWriteJson = Json {
    prettyPrint = true
    prettyPrintIndent = "  "
    // Null fields are left out of the output, so a page without a picture has no picture key.
    explicitNulls = false
}

/** The release-notes folder of the checkout in the working directory, null when it is absent. */
fun checkoutReleaseNotesFolder(): File? =
    File(System.getProperty("user.dir"))
        .resolve("core/src/commonMain/composeResources/files/appUpdateFeatureDescription")
        .takeIf { it.isDirectory }

/**
 * The release date is trimmed, but the changelog entries are written as they are.
 */
internal fun ReleaseNotesDraft.toAppUpdateDescription(): AppUpdateDescription =
    AppUpdateDescription(releaseDate = releaseDate.trim(), changelog = changelogEntries)

fun DraftPage.toFeaturePage(picture: String?): FeaturePage =
    FeaturePage(title = title.trim(), content = content.trim(), picture = picture)

/**
 * Stores one picture's bytes in [folder] without overwriting another picture:
 * the first name from `<stem>.<extension>` on (then `<stem>-2.<extension>`, ...)
 * that is free or already holds the same bytes. The file is only written (and
 * reported) when it does not exist yet. The returned name carries its extension.
 */
fun storePicture(bytes: ByteArray, name: String, folder: File, written: MutableList<File>): String {
    val stem = File(name).nameWithoutExtension
    // A name without an extension gives an empty suffix, so candidates then look like "stem" and
    // "stem-2", with no dot.
    val extension = File(name).extension.let { if (it.isEmpty()) "" else ".$it" }
    folder.mkdirs()
    // Candidates are numbered 1, 2, 3 and so on without end; first stops at the first usable name.
    // For example, with "shot.png" holding other bytes and "shot-2.png" free, the result is
    // "shot-2.png".
    val available = generateSequence(1) { it + 1 }
        .map { if (it == 1) "$stem$extension" else "$stem-$it$extension" }
        .first { candidate ->
            val existing = File(folder, candidate)
            !existing.exists() || existing.readBytes().contentEquals(bytes)
        }
    val target = File(folder, available)
    // A name already holding the same bytes is reused without being rewritten or added to written.
    if (!target.exists()) {
        target.writeBytes(bytes)
        written += target
    }
    return available
}
