/*
 * Holds one notice made of a title, a URL and body text.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

internal data class Notice(
    val title: String,
    val url: String,
    val body: String,
)
