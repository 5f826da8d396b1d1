/*
 * Reads and writes one app's release notes: a manifest listing its versions, plus, for each
 * version, a changelog JSON file, a pages JSON file and page pictures. load turns a version's
 * files into a ReleaseNotesDraft whose pictures are all Bundled names, and export writes a draft
 * back. export first saves each picked picture through stage and storePicture, then writes the
 * pages JSON with those resolved names, and writes the manifest last. The written list and the
 * notes list are passed down to the helpers, which add to them while they run, so export can
 * report every file it created and every compromise it made.
 */
package com.veltanix.manager.features.app_dev.release_notes

import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.features.app_update.FeaturePages
import com.veltanix.manager.features.app_update.ReleaseNotesManifest
import com.veltanix.manager.features.app_update.changelogFileName
import com.veltanix.manager.features.app_update.decodeFeaturePages
import com.veltanix.manager.features.app_update.featurePagesRelativePath
import com.veltanix.manager.features.app_update.featurePictureRelativePath
import com.veltanix.manager.features.app_update.versionsNewestFirst
import java.io.File

/**
 * The release-notes assets of one app: `release_notes.json` and the per-version
 * changelog / pages / pictures, reached through the app update relative paths.
 */
class ReleaseNotesFolder(
    val root: File,
    /** Path of `cwebp`, or null when it is not installed. */
    private val cwebp: File?,
) {

    private val manifestFile: File
        get() = File(root, "release_notes.json")

    private fun changelogFile(version: String): File =
        File(root, changelogFileName("en", version))

    private fun pagesFile(version: String): File =
        File(root, featurePagesRelativePath("en", version))

    /**
     * Also called by copyPicture with an empty name, and the result is used as the folder the
     * picture is stored into.
     */
    fun picture(name: String): File =
        File(root, featurePictureRelativePath("en", name))

    /** Every versioned description of the app (newest first), empty without a manifest. */
    fun versions(): List<String> {
        val file = manifestFile
        // A missing manifest gives an empty list rather than an error. A manifest whose versions
        // field is null also gives an empty list.
        if (!file.isFile) return emptyList()
        return releaseNotesReadJson.decodeFromString<ReleaseNotesManifest>(file.readText())
            .versions
            ?.let(::versionsNewestFirst)
            ?: emptyList()
    }

    /** The draft of one version, `null` when the folder holds no such version. */
    fun load(version: String): ReleaseNotesDraft? {
        // Each file is optional. A missing file leaves its value null instead of throwing.
        val changelog = changelogFile(version).takeIf { it.isFile }?.readText()?.let {
            releaseNotesReadJson.decodeFromString<AppUpdateDescription>(it)
        }
        val pages = pagesFile(version).takeIf { it.isFile }?.readText()?.let {
            decodeFeaturePages(releaseNotesReadJson, it)
        }
        // A version counts as present when at least one of its two files exists. With only the
        // pages file, releaseDate becomes "" and the changelog list is empty.
        if (changelog == null && pages == null) return null
        return ReleaseNotesDraft(
            version = version,
            releaseDate = changelog?.releaseDate ?: "",
            changelog = changelog?.changelog ?: emptyList(),
            pages = (pages ?: emptyList()).map {
                DraftPage(
                    title = it.title,
                    content = it.content,
                    picture = it.picture?.let(DraftPicture::Bundled),
                )
            },
            loadedVersion = version,
        )
    }

    /**
     * Writes the draft into the folder: picked pictures are converted to `.webp`
     * (or copied as is with a note when `cwebp` is missing or fails), the changelog
     * and pages JSON files are regenerated when the draft has any, and the version
     * joins the manifest.
     */
    fun export(draft: ReleaseNotesDraft): ReleaseNotesExport {
        // Both lists are filled as side effects by the helpers below and returned together in
        // ReleaseNotesExport.
        val written = mutableListOf<File>()
        val notes = mutableListOf<String>()

        // An empty changelog never overwrites an existing file. The existing file is kept and a
        // note explains why.
        if (draft.changelogEntries.isNotEmpty()) {
            val file = changelogFile(draft.version)
            file.parentFile.mkdirs()
            file.writeText(
                releaseNotesWriteJson.encodeToString(AppUpdateDescription.serializer(), draft.toAppUpdateDescription()) +
                    "\n",
            )
            written += changelogFile(draft.version)
        } else if (changelogFile(draft.version).isFile) {
            notes += "The draft has no changelog: kept ${changelogFile(draft.version).name}."
        }

        // This resolves pictures before the pages JSON is written, so picture files land first and
        // each page then carries a Bundled name. A picture that is already Bundled keeps its name
        // and nothing is copied.
        val injectedPages = draft.pages.map { page ->
            page.copy(picture = page.picture?.let { DraftPicture.Bundled(exportPicture(it, written, notes)) })
        }
        if (injectedPages.isNotEmpty()) {
            // After the mapping above every picture is Bundled, so the safe cast only yields null
            // when a page has no picture.
            val pages = injectedPages.map { page ->
                page.toFeaturePage(picture = (page.picture as? DraftPicture.Bundled)?.name)
            }
            val file = pagesFile(draft.version)
            file.parentFile.mkdirs()
            file.writeText(
                releaseNotesWriteJson.encodeToString(FeaturePages.serializer(), FeaturePages(pages)) + "\n",
            )
            written += pagesFile(draft.version)
        } else if (pagesFile(draft.version).isFile) {
            notes += "The draft has no pages: kept ${pagesFile(draft.version).name}."
        }

        // The draft's version is appended to the list read from disk and the whole list is
        // reordered newest first.
        val manifest = ReleaseNotesManifest(versionsNewestFirst(versions() + draft.version))
        manifestFile.parentFile.mkdirs()
        manifestFile.writeText(
            releaseNotesWriteJson.encodeToString(ReleaseNotesManifest.serializer(), manifest) + "\n",
        )
        // The manifest is always rewritten and reported, even when no other file changed.
        written += manifestFile

        // The returned draft holds the resolved pictures and has originalVersion set to its
        // version. Exporting it again therefore copies no picture a second time.
        return ReleaseNotesExport(
            draft = draft.copy(
                pages = injectedPages,
                loadedVersion = draft.version,
            ),
            written = written,
            notes = notes,
        )
    }

    /** Resolves one page picture to a bundled name, recording the write. */
    private fun exportPicture(picture: DraftPicture, written: MutableList<File>, notes: MutableList<String>): String =
        when (picture) {
            is DraftPicture.Bundled -> picture.name
            is DraftPicture.Picked -> copyPicture(File(picture.path), written, notes)
        }

    /** Settles one picked file into the folder under a name of its own. */
    private fun copyPicture(source: File, written: MutableList<File>, notes: MutableList<String>): String {
        // The picture is staged in a temp file so that a webp conversion and a plain copy both
        // leave their bytes in one place.
        val staged = File.createTempFile("release-notes-picture", ".tmp")
        return try {
            // The extension that comes back is the one the stored file gets: "webp" after a
            // conversion, otherwise the source's lowercased extension.
            val extension = stage(source, staged, notes)
            // Characters outside letters, digits, dot, underscore and hyphen become hyphens. For
            // example, "My Shot!.PNG" converted to webp becomes "My-Shot-.webp".
            val stem = source.nameWithoutExtension.replace(Regex("[^A-Za-z0-9._-]"), "-")
            storePicture(staged.readBytes(), "$stem.$extension", picture(""), written)
        } finally {
            // The temp file is deleted even when staging or storing throws.
            staged.delete()
        }
    }

    /** Converts to `.webp` when `cwebp` is available, else copies as is. */
    private fun stage(source: File, staged: File, notes: MutableList<String>): String {
        val extension = source.extension.lowercase()
        // A file with any other extension is copied with no note.
        if (extension in convertibleExtensions) {
            val tool = cwebp
            if (tool == null) {
                notes += "cwebp is not installed (brew install webp): ${source.name} is bundled as $extension."
            } else if (convertToWebp(tool, source, staged)) {
                return "webp"
            } else {
                notes += "cwebp could not convert ${source.name}: it is bundled as $extension."
            }
        }
        // Overwrite is required here because createTempFile already made the target file.
        source.copyTo(staged, overwrite = true)
        return extension
    }
}
