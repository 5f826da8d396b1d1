/*
 * Declares two underline styles, dotted and plain, as a closed set of choices.
 */
package com.veltanix.manager.ui_components.texts

enum class UnderlinedTextFieldUnderlineStyle
{
    Dotted,
    Plain
}
