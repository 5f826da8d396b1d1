package com.veltanix.manager.features.app_dev.release_notes

/** A page of the draft: its title, its content and an optional [picture]. */
data class DraftPage(
    val title: String = "",
    val content: String = "",
    val picture: DraftPicture? = null,
)
