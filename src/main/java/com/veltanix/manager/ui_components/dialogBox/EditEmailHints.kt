/*
 * Holds an optional message resource for each email form field; every one is null by default.
 */
package com.veltanix.manager.ui_components.dialogBox

import org.jetbrains.compose.resources.StringResource

data class EditEmailHints(
    val newEmail: StringResource? = null,
    val confirmEmail: StringResource? = null,
    val password: StringResource? = null,
)
