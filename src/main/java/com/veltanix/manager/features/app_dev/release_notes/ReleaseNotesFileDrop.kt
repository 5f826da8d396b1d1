/*
 * Classifies dragged files by extension and turns a finished drop into a FileDrop. fileDrop relies
 * on fileDragKind for the whole list, and only a pictures-only drop with a page reaches
 * ignoredPicturesNote.
 */
package com.veltanix.manager.features.app_dev.release_notes

import java.io.File

/** Raster formats the release-notes builder can attach to a page. */
val PICTURE_EXTENSIONS = listOf("png", "jpg", "jpeg", "webp")

fun fileDragKind(files: List<File>?): FileDragKind = when {
    // Null means no file list, which is distinct from an empty list.
    files == null -> FileDragKind.UNKNOWN
    // all() is true on an empty list, so the emptiness check keeps an empty drop classified as
    // JSON.
    files.isNotEmpty() && files.all(::isPicture) -> FileDragKind.PICTURES
    else -> FileDragKind.JSON
}

/** What dropping [files] means: pictures need [page] to know where they go. */
fun fileDrop(files: List<File>, page: Int?): FileDrop = when {
    // Mixed or empty lists go to import whole, with no page needed.
    fileDragKind(files) != FileDragKind.PICTURES -> FileDrop.Import(files)
    page == null -> FileDrop.NoPage(
        ReleaseNotesMessage(ReleaseNotesMessage.Kind.NOTE, "Drop a picture on a page to add it."),
    )
    else -> FileDrop.Picture(page, files.first(), ignoredPicturesNote(page, files))
}

/** A page takes one picture: the first is used and the rest are named; null when there is no rest. */
private fun ignoredPicturesNote(page: Int, pictures: List<File>): ReleaseNotesMessage? {
    val ignored = pictures.drop(1)
    if (ignored.isEmpty()) return null
    // The page index is zero-based and shown one-based: page 0 with a.png, b.jpg gives "Page 1
    // takes one picture: used a.png, ignored b.jpg."
    return ReleaseNotesMessage(
        ReleaseNotesMessage.Kind.NOTE,
        "Page ${page + 1} takes one picture: used ${pictures.first().name}, " +
            "ignored ${ignored.joinToString { it.name }}.",
    )
}

/**
 * Matching ignores case, so "IMG.PNG" counts, and a file without an extension never matches.
 */
private fun isPicture(file: File): Boolean =
    file.extension.lowercase() in PICTURE_EXTENSIONS
