/*
 * A bare text input: the caller's modifier gives it its frame (border, background, size), and the
 * field lays out an optional label, icons and a placeholder shown while the text is empty.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors

/**
 * The text is drawn in [valueTextStyle] at [fontSize], in [textColor], or in red while [isError].
 * The placeholder and label take the text colour at half opacity.
 */
@Composable
fun PhaseTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    singleLine: Boolean = false,
    isError: Boolean = false,
    fontSize: TextUnit = 13.sp,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    valueTextStyle: TextStyle = LocalTextStyle.current,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp),
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
) {
    // An error swaps the caller's colour for red everywhere it is used: the typed text, the cursor
    // and, at half opacity, the label and placeholder.
    val color = if (isError) AppColors.red else textColor
    // BasicTextField draws no frame of its own, so the decorationBox below places the icons, label
    // and placeholder around innerTextField, which Compose requires to be called exactly once.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        singleLine = singleLine,
        textStyle = valueTextStyle.copy(color = color, fontSize = fontSize),
        keyboardOptions = keyboardOptions,
        cursorBrush = SolidColor(color),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier.padding(contentPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icons sit outside the weighted column, so they keep their own width and only
                // the text column gives way when space runs short.
                leadingIcon?.invoke()
                // weight(1f) makes the column fill whatever width the two icons leave.
                Column(modifier = Modifier.weight(1f)) {
                    // These locals style only the label and placeholder slots; the typed text
                    // keeps the full colour because BasicTextField takes its look from textStyle,
                    // not from these locals.
                    CompositionLocalProvider(
                        LocalContentColor provides color.copy(alpha = 0.5f),
                        LocalTextStyle provides valueTextStyle.copy(fontSize = fontSize),
                    ) {
                        // The label keeps the half-opacity colour but switches to labelSmall, and
                        // sits above the text line.
                        label?.let { CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.labelSmall, content = it) }
                        Box(contentAlignment = Alignment.CenterStart) {
                            // The placeholder is drawn first in the same Box, so it lies beneath
                            // the text and disappears once the first character is typed.
                            if (value.isEmpty()) placeholder?.invoke()
                            innerTextField()
                        }
                    }
                }
                trailingIcon?.invoke()
            }
        },
    )
}
