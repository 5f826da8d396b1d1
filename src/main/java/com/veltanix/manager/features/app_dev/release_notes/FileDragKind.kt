package com.veltanix.manager.features.app_dev.release_notes

/** How a set of dragged files is classified. */
enum class FileDragKind {
    /** Anything that is not all pictures, including an empty list — handed to the import. */
    JSON,

    /** One or more images — attach to a page (plural allowed; extras ignored). */
    PICTURES,

    /** No file list available. */
    UNKNOWN,
}
