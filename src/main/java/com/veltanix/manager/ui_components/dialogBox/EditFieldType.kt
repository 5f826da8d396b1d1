/*
 * Describes an editable field; the text variant holds label and placeholder resources, the current
 * text and a nullable length limit.
 */
package com.veltanix.manager.ui_components.dialogBox

import org.jetbrains.compose.resources.StringResource

sealed class EditFieldType {
    data class TextField(
        val labelResourceId: StringResource,
        val placeholderResourceId: StringResource,
        val text: String,
        val maxLength: Int?,
    ) : EditFieldType()
}
