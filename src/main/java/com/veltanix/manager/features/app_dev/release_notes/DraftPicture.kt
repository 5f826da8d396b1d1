package com.veltanix.manager.features.app_dev.release_notes

/** The picture of a draft page: a file picked from disk, or a picture the app bundles, by name. */
sealed interface DraftPicture {
    /** A file picked from disk, by its absolute [path]; exporting copies it. */
    data class Picked(val path: String) : DraftPicture

    /** A picture bundled with the app (or beside the loaded files), by its file [name]. */
    data class Bundled(val name: String) : DraftPicture
}
