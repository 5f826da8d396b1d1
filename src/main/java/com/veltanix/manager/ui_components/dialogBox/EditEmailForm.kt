/*
 * Holds the inputs for an email change; each starts as an empty string.
 */
package com.veltanix.manager.ui_components.dialogBox

data class EditEmailForm(
    val newEmail: String = "",
    val confirmEmail: String = "",
    val password: String = "",
)
