/*
 * Converts release notes between the editor's draft and the JSON files the app reads. Import tries
 * each picked file as a changelog first and only then as What's new pages, and folds every file
 * that decodes into one draft. A later file of the same kind overwrites what an earlier one set.
 * Export writes an English changelog and a pages file under the chosen folder, copying each page
 * picture when its bytes can be found in a picked file, the bundle folder or the app resources.
 * Both directions report back through lists of messages.
 */
package com.veltanix.manager.features.app_dev.release_notes

import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.features.app_update.FeaturePage
import com.veltanix.manager.features.app_update.FeaturePages
import com.veltanix.manager.features.app_update.changelogFileName
import com.veltanix.manager.features.app_update.decodeFeaturePages
import com.veltanix.manager.features.app_update.featurePagesRelativePath
import com.veltanix.manager.features.app_update.featurePictureRelativePath
import com.veltanix.manager.features.app_update.releaseNotesFileKey
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.io.File

/**
 * Group 1 is an optional language and group 2 the key after the last underscore:
 * "app_changelog_fr_abc.json" gives "fr" and "abc", while "app_changelog_abc.json" leaves group 1
 * empty.
 */
private val changelogName = Regex("""app_changelog_(?:(.+)_)?([^_]+)\.json""")

/**
 * Group 1 is the key that loadedMessages compares with the draft version.
 */
private val pagesName = Regex("""app_feature_(.+)\.json""")

/**
 * Loads release notes from picked JSON files. Each file is recognized by its content as a changelog, a What's new
 * file, or neither. Only an English changelog is accepted.
 *
 * A picture found next to the page file is imported; any other bare picture name is kept by name only, with a note
 * when the app does not bundle it.
 */
fun importReleaseNotesJson(
    files: List<File>,
    draft: ReleaseNotesDraft,
    isBundled: (String) -> Boolean,
): ReleaseNotesImport {
    // Each recognized file copies its content onto this value, so the last changelog or pages file
    // in the list wins.
    var next = draft
    val imported = mutableSetOf<ReleaseNotesKind>()
    val messages = mutableListOf<ReleaseNotesMessage>()
    files.forEach { file ->
        val name = file.name
        // An unreadable file gives null text, so it falls through to the "not a changelog" error.
        val text = runCatching { file.readText() }.getOrNull()
        val changelog = text?.let { decodeChangelog(it) }
        // Pages are decoded only when the changelog decode fails, so text that fits both counts as
        // a changelog.
        val pages = if (changelog == null && text != null) decodePages(text) else null
        // Language comes from the file name, not the content: a name that does not match the
        // pattern counts as English with no key, so it gets no version note.
        val (language, key) = changelogLanguageAndKey(name)
        when {
            // A non-English changelog leaves the draft untouched and only adds an error.
            changelog != null && language != "en" -> messages += errorMessage("$name is not in English: only the English changelog is edited here.")
            changelog != null ->
                {
                    next = next.copy(
                        releaseDate = changelog.releaseDate,
                        changelog = changelog.changelog,
                    )
                    imported += ReleaseNotesKind.CHANGELOG
                    // The version check uses the incoming draft's version, because import never
                    // changes the version.
                    messages += loadedMessages(name, key, draft.version)
                }

            pages != null ->
                {
                    val draftPages = pages.mapIndexed { index, page ->
                        page.toDraftPage(file, index + 1, isBundled)
                    }
                    // Imported pages replace all earlier pages rather than being appended.
                    next = next.copy(pages = draftPages.map { it.first })
                    imported += ReleaseNotesKind.WHATS_NEW
                    val pageKey = pagesName.matchEntire(name)?.groupValues?.get(1)
                    messages += loadedMessages(name, pageKey, draft.version)
                    // Per-page picture errors and notes follow the load message for that file.
                    messages += draftPages.mapNotNull { it.second }
                }

            else -> messages += errorMessage("$name is not a changelog or What's new file.")
        }
    }
    // Messages are ordered by the declaration order of Kind, and sortedBy is stable, so messages
    // of one kind keep file order.
    return ReleaseNotesImport(next, imported, messages.sortedBy { it.kind })
}

private fun loadedMessages(
    name: String,
    key: String?,
    version: String,
): List<ReleaseNotesMessage> = listOfNotNull(
    ReleaseNotesMessage(ReleaseNotesMessage.Kind.SUCCESS, "Loaded $name."),
    if (key != null && key != releaseNotesFileKey(version)) {
        // A note is added only when the name carries a key and that key differs from
        // releaseNotesFileKey(version).
        ReleaseNotesMessage(
            ReleaseNotesMessage.Kind.NOTE,
            "$name is named for another version than $version.",
        )
    } else {
        // A null here is dropped by listOfNotNull, leaving only the success message.
        null
    },
)

/** Language and release key a changelog file name carries; the language is English when the name has none. */
private fun changelogLanguageAndKey(name: String): Pair<String, String?> {
    val groups = changelogName.matchEntire(name)?.groupValues
    // The empty group 1 from an unmatched language is mapped to "en"; when the whole name fails to
    // match, the key is null.
    return (groups?.get(1)?.takeIf { it.isNotEmpty() } ?: "en") to groups?.get(2)
}

suspend fun exportReleaseNotesJson(
    draft: ReleaseNotesDraft,
    folder: File,
    bundle: ReleaseNotesFolder?,
    readResource: suspend (String) -> ByteArray?,
): ReleaseNotesJsonExport {
    // Nothing is written when the draft cannot be exported.
    if (!draft.canExportJson) {
        return ReleaseNotesJsonExport(
            emptyList(),
            listOf(errorMessage("Nothing to export as JSON: it needs a valid version and a changelog line or a page.")),
        )
    }
    val written = mutableListOf<File>()
    val notes = mutableListOf<String>()
    if (draft.changelogEntries.isNotEmpty()) {
        val changelogFile = File(folder, changelogFileName("en", draft.version))
        // The folder and any missing parent folders are created before writing.
        changelogFile.parentFile.mkdirs()
        changelogFile.writeText(releaseNotesWriteJson.encodeToString(draft.toAppUpdateDescription()) + "\n")
        written += changelogFile
    }
    if (draft.pages.isNotEmpty()) {
        // Built from an empty picture name, so this is the pictures directory itself, moved out of
        // the "en/" folder.
        val picturesFolder = File(folder, exportedPath(featurePictureRelativePath("en", "")))
        val featurePages = draft.pages.mapIndexed { index, page ->
            var pictureName: String? = null
            // A page without a picture exports with a null picture name.
            page.picture?.also { wanted ->
                val (name, bytes) = wanted.source(bundle, readResource)
                pictureName = if (bytes != null) {
                    // The name returned by storePicture becomes the picture name on the exported
                    // page.
                    storePicture(bytes, name, picturesFolder, written)
                } else {
                    // Without bytes, the page still names the picture, and a note explains it.
                    notes += wanted.missingNote(index + 1)
                    name
                }
            }
            // The page is built with the resolved name, or with null when it has no picture.
            page.toFeaturePage(pictureName)
        }
        // Uses the same exportedPath rule as the pictures, so the pages file also sits outside the
        // "en/" folder.
        val pagesFile = File(folder, exportedPath(featurePagesRelativePath("en", draft.version)))
        pagesFile.parentFile.mkdirs()
        // The file ends with a trailing newline, like the changelog.
        pagesFile.writeText(releaseNotesWriteJson.encodeToString(FeaturePages(featurePages)) + "\n")
        written += pagesFile
    }
    // The returned list holds every file written, pictures included.
    return ReleaseNotesJsonExport(written, exportMessages(folder, written, notes))
}

fun exportMessages(
    folder: File,
    written: List<File>,
    notes: List<String>,
): List<ReleaseNotesMessage> = notes.map {
    ReleaseNotesMessage(ReleaseNotesMessage.Kind.NOTE, it)
} + ReleaseNotesMessage(ReleaseNotesMessage.Kind.SUCCESS, "Exported ${written.size} files to ${folder.path}.")

/**
 * Error messages have no variants, so only the text is taken.
 */
private fun errorMessage(text: String) = ReleaseNotesMessage(ReleaseNotesMessage.Kind.ERROR, text)

/**
 * Any decoding failure gives null, so the caller can try the next format.
 */
private fun decodeChangelog(text: String): AppUpdateDescription? = runCatching {
    releaseNotesReadJson.decodeFromString<AppUpdateDescription>(text)
}.getOrNull()

private fun decodePages(text: String): List<FeaturePage>? = runCatching {
    decodeFeaturePages(releaseNotesReadJson, text)
}.getOrNull()

/**
 * For example, "en/a/b.png" becomes "a/b.png"; paths without that prefix stay unchanged.
 */
private fun exportedPath(bundledPath: String): String = bundledPath.removePrefix("en/")

private fun FeaturePage.toDraftPage(
    file: File,
    number: Int,
    isBundled: (String) -> Boolean,
): Pair<DraftPage, ReleaseNotesMessage?> {
    // absoluteFile makes sure a relative file name still has a parent folder.
    val folder = file.absoluteFile.parentFile
    // Only a bare file name is looked up, in the exported pictures folder next to the file or right beside it.
    val sibling = picture
        ?.takeIf { File(it).name == it }
        ?.let {
            // The exported pictures folder beside the file is tried before the file's own folder.
            listOf(File(folder, exportedPath(featurePictureRelativePath("en", it))), File(folder, it))
                .firstOrNull { candidate -> candidate.isFile }
        }
    // A picture found beside the file wins; a path like "pics/a.png", whose name "a.png" differs,
    // is dropped; any other name is kept as a bundled reference.
    return when {
        picture == null -> DraftPage(title, content) to null
        sibling != null -> DraftPage(title, content, DraftPicture.Picked(sibling.absolutePath)) to null
        File(picture).name != picture -> DraftPage(title, content) to errorMessage(
            "${file.name} names $picture on page $number, which is not a bare file name: the page keeps no picture.",
        )
        else -> {
            val page = DraftPage(title, content, DraftPicture.Bundled(picture))
            // isBundled is asked only about bare names that are not found beside the file.
            page to if (!isBundled(picture)) {
                ReleaseNotesMessage(
                    ReleaseNotesMessage.Kind.NOTE,
                    "$picture is not next to ${file.name} nor bundled: page $number names it without a copy.",
                )
            } else {
                null
            }
        }
    }
}

/**
 * For a picked file, its bytes are read only while it still exists. For a bundled name, the bundle
 * folder is tried before the app resources, and an exception from readResource counts as missing.
 */
private suspend fun DraftPicture.source(
    bundle: ReleaseNotesFolder?,
    readResource: suspend (String) -> ByteArray?,
): Pair<String, ByteArray?> = when (this) {
    is DraftPicture.Picked -> File(path).let { it.name to it.takeIf { candidate -> candidate.isFile }?.readBytes() }

    is DraftPicture.Bundled -> name to (
        bundle?.picture(name)?.takeIf { it.isFile }?.readBytes()
            ?: runCatching { readResource("files/appUpdateFeatureDescription/" + featurePictureRelativePath("en", name)) }.getOrNull()
    )
}

/**
 * Builds the export note for a picture whose bytes were not found.
 */
private fun DraftPicture.missingNote(pageNumber: Int): String = when (this) {
    is DraftPicture.Picked -> "The picture of page $pageNumber is gone: $path"

    is DraftPicture.Bundled -> "$name is not bundled: page $pageNumber names it without a copy."
}
