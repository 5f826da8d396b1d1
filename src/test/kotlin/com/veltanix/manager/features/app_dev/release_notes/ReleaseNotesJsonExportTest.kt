/*
 * Round-trips a release-notes draft through the editor's JSON export and import, and through
 * ReleaseNotesFolder. The first test exports a draft with a picked picture, decodes the changelog
 * and feature-page files with the same types the What's New reader uses, checks that the picture
 * was copied under pictures/, then imports the two files into a new draft. The second exports into
 * a folder and expects the draft to be listed by version and loaded back equal, with loadedVersion
 * filled in.
 */
package com.veltanix.manager.features.app_dev.release_notes

import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.features.app_update.FeaturePage
import com.veltanix.manager.features.app_update.decodeFeaturePages
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class ReleaseNotesJsonExportTest {
    @Test
    fun `the editor's JSON export is what the What's New reader and the editor's import read back`(): Unit = runBlocking {
        val folder = Files.createTempDirectory("release-notes").toFile()
        val shot = File(folder, "My Shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The date and page title carry spaces and the changelog has a blank line, which the
        // export is expected to trim and drop.
        val draft = ReleaseNotesDraft(
            version = "1.2.3",
            releaseDate = " 2026-01-01 ",
            changelog = listOf("Faster sync", " "),
            pages = listOf(DraftPage(" Sync ", "Twice as fast.", DraftPicture.Picked(shot.path)), DraftPage("Plain", "No picture.")),
        )
        val out = File(folder, "out")
        val export = exportReleaseNotesJson(draft, out, null) { null }
        assertEquals(ReleaseNotesMessage.Kind.SUCCESS, export.messages.single().kind)

        val json = Json { ignoreUnknownKeys = true }
        // The file names carry the version without its dots, 1.2.3 becoming 123, and the changelog
        // name carries the language en.
        val changelog = json.decodeFromString(AppUpdateDescription.serializer(), File(out, "app_changelog_en_123.json").readText())
        assertEquals(AppUpdateDescription("2026-01-01", listOf("Faster sync")), changelog)
        val pages = decodeFeaturePages(json, File(out, "app_feature_123.json").readText())
        // A page keeps only the picture's file name, and the page without a picture gets null.
        assertEquals(listOf(FeaturePage("Sync", "Twice as fast.", "My Shot.png"), FeaturePage("Plain", "No picture.", null)), pages)
        assertEquals(listOf<Byte>(1, 2, 3), File(out, "pictures/My Shot.png").readBytes().toList())

        val files = listOf(File(out, "app_changelog_en_123.json"), File(out, "app_feature_123.json"))
        val imported = importReleaseNotesJson(files, ReleaseNotesDraft("1.2.3", "")) { false }
        assertEquals(setOf(ReleaseNotesKind.CHANGELOG, ReleaseNotesKind.WHATS_NEW), imported.loaded)
        assertEquals(listOf("Faster sync"), imported.draft.changelog)
        // The imported picture points at the exported copy by absolute path, not at the original
        // shot.
        assertEquals(DraftPicture.Picked(File(out, "pictures/My Shot.png").absolutePath), imported.draft.pages.first().picture)
        folder.deleteRecursively()
    }

    @Test
    fun `a draft the editor exports into its folder is listed there and loads back`() {
        val root = Files.createTempDirectory("release-notes-folder").toFile()
        val folder = ReleaseNotesFolder(root, null)
        val draft = ReleaseNotesDraft("1.2.3", "2026-01-01", listOf("Faster sync"), listOf(DraftPage("Sync", "Twice as fast.")))
        folder.export(draft)
        assertEquals(listOf("1.2.3"), folder.versions())
        // Loading fills loadedVersion, so the expected value is the draft copied with it.
        assertEquals(draft.copy(loadedVersion = "1.2.3"), folder.load("1.2.3"))
        root.deleteRecursively()
    }
}
