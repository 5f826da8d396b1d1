/*
 * Names a software library together with its licence and a URL.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

public data class Library(
    val name: String,
    val license: String,
    val url: String,
)
