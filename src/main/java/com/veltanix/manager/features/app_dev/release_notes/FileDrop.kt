package com.veltanix.manager.features.app_dev.release_notes

import java.io.File

/** What a completed file drop means for the builder. */
sealed interface FileDrop {
    /** Files that are not all pictures: to be imported. */
    data class Import(val files: List<File>) : FileDrop

    /**
     * Picture files onto page [page], which takes exactly one: [picture] is the first file.
     * [note] names the ignored files, null when nothing was ignored.
     */
    data class Picture(val page: Int, val picture: File, val note: ReleaseNotesMessage?) : FileDrop

    /** Pictures dropped with no page given: [note] tells the user where to drop them. */
    data class NoPage(val note: ReleaseNotesMessage) : FileDrop
}
