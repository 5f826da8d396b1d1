/*
 * Renders a single-line text field with a plain or dotted underline whose colour reflects the
 * error, focus and hover state. The caller owns the string through value and onValueChange, while
 * a remembered TextFieldValue holds the selection. An effect copies outside changes into that
 * state. Each edit goes through inputFilter, then the maxLength cap, before the caller is told.
 * The dotted underline's width comes from measuring the current text, so it grows and shrinks with
 * the content.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.coerceIn
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.takeMax
import com.veltanix.manager.utils.onEnterPress

/**
 * Leaving imeAction unset gives Done when onEnterPress is supplied and Default otherwise.
 */
@Composable
fun UnderlinedTextField(
    value: String,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    textStyle: TextStyle? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    underlineStyle: UnderlinedTextFieldUnderlineStyle = UnderlinedTextFieldUnderlineStyle.Dotted,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    maxLength: Int? = null,
    inputFilter: ((String) -> String)? = null,
    onFocusChanged: (Boolean) -> Unit = {},
    onEnterPress: (() -> Unit)? = null,
    imeAction: ImeAction = if (onEnterPress == null) ImeAction.Default else ImeAction.Done,
    onValueChange: (String) -> Unit,
) {
    // The incoming value goes through takeMax with maxLength before use, both as the initial field
    // text and as the key for the sync effect.
    val safeValue = value.takeMax(maxLength)
    var isFocused by remember { mutableStateOf(false) }
    // Remembered once, with the cursor placed after the last character. Later changes to value
    // only reach it through the LaunchedEffect below.
    var fieldValue by remember { mutableStateOf(TextFieldValue(safeValue, TextRange(safeValue.length))) }
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()

    val baseStyle = MaterialTheme.typography.bodySmall.copy(
        color = Color.White,
        fontSize = 13.sp,
        lineHeight = TextUnit.Unspecified,
    )
    // Only Center and End map to their own alignment. Any other horizontal alignment falls back to
    // TextAlign.Start.
    val resolvedStyle = (textStyle ?: baseStyle).copy(
        textAlign = when (horizontalAlignment) {
            Alignment.CenterHorizontally -> TextAlign.Center
            Alignment.End -> TextAlign.End
            else -> TextAlign.Start
        }
    )

    val resolvedKeyboardOptions = keyboardOptions.copy(imeAction = imeAction)
    // All five IME actions call onEnterPress, so whatever imeAction is chosen, the keyboard key
    // triggers the same callback.
    val keyboardActions = if (onEnterPress == null) {
        KeyboardActions.Default
    } else {
        KeyboardActions(
            onDone = { onEnterPress() },
            onGo = { onEnterPress() },
            onNext = { onEnterPress() },
            onSearch = { onEnterPress() },
            onSend = { onEnterPress() },
        )
    }
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current

    // Syncs external value changes into the field, keeping the selection while focused.
    LaunchedEffect(safeValue) {
        // Skipped when the text already matches, which is the case right after a local edit, so
        // the user's cursor is not reset. When unfocused, the cursor is moved to the end. When
        // focused, the old selection is clamped to the new length.
        if (safeValue != fieldValue.text) {
            fieldValue = fieldValue.copy(
                text = safeValue,
                selection = if (isFocused) {
                    fieldValue.selection.coerceIn(0, safeValue.length)
                } else {
                    TextRange(safeValue.length)
                },
            )
        }
    }

    // An empty field is measured as a single space, so the dotted underline keeps a small visible
    // width.
    val measuredText = fieldValue.text.ifEmpty { " " }
    val measuredWidth = textMeasurer.measure(
        AnnotatedString(measuredText),
        resolvedStyle,
        maxLines = 1,
    ).size.width
    val horizontalPadding = with(density) { 6.dp.toPx() }
    // Example at density 2: measured 100px plus 12px padding gives 112px. This is clamped between
    // 24px and 600px and stays 112px, which is 56dp.
    val dynamicWidth = with(density) {
        (measuredWidth + horizontalPadding)
            .coerceAtLeast(12.dp.toPx())
            .coerceAtMost(300.dp.toPx())
            .toDp()
    }

    // A plain underline stretches to the column width. A dotted one leaves the field at its own
    // width and matches it with dynamicWidth.
    val underlineModifier = when (underlineStyle) {
        UnderlinedTextFieldUnderlineStyle.Plain -> Modifier.fillMaxWidth()
        UnderlinedTextFieldUnderlineStyle.Dotted -> Modifier
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment,
    ) {
        BasicTextField(
            value = fieldValue,
            onValueChange = { incoming ->
                val accepted = incoming
                    .filteredBy(inputFilter, fieldValue)
                    .takeMax(maxLength)

                fieldValue = accepted
                if (accepted.text != safeValue) {
                    // The caller is not notified when the accepted text equals the current value,
                    // for example after a selection-only change or a rejected keystroke.
                    onValueChange(accepted.text)
                }
            },
            modifier = underlineModifier
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    onFocusChanged(focusState.isFocused)
                }
                .hoverable(
                    interactionSource = interactionSource,
                    enabled = isEnabled,
                )
                .then(
                    if (isFocused || isHovered) {
                        Modifier
                    } else {
                        // The marquee runs only when the field is neither focused nor hovered, so
                        // overflowing text scrolls while idle but stays still for editing.
                        Modifier.basicMarquee()
                    }
                )
                .then(
                    if (onEnterPress == null) {
                        Modifier
                    } else {
                        Modifier.onEnterPress(onEnterPress)
                    }
                ),
            enabled = isEnabled,
            readOnly = false,
            textStyle = resolvedStyle,
            keyboardOptions = resolvedKeyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            cursorBrush = SolidColor(Color.White),
        )

        // Disabled fields show no underline. Error colour wins over focus, and focus wins over the
        // gray default.
        if (isEnabled) {
            val color = when {
                isError -> AppColors.red
                isFocused -> Color.White.copy(alpha = .6f)
                else -> AppColors.gray
            }
            when (underlineStyle) {
                UnderlinedTextFieldUnderlineStyle.Plain -> {
                    PlainUnderline(
                        color = color,
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                UnderlinedTextFieldUnderlineStyle.Dotted -> {
                    DottedUnderline(
                        width = dynamicWidth,
                        color = color
                    )
                }
            }

        }
    }
}

/**
 * Returns the edit unchanged when there is no filter or the filter keeps the text. Example: with a
 * digits-only filter, previous "12" and incoming "12a" filter to "12". That equals previous.text,
 * so previous is returned with its original cursor, and the rejected key leaves no trace.
 */
fun TextFieldValue.filteredBy(
    inputFilter: ((String) -> String)?,
    previous: TextFieldValue,
): TextFieldValue {
    if (inputFilter == null) return this
    val filtered = inputFilter(text)
    if (filtered == text) return this
    if (filtered == previous.text) return previous
    // Otherwise the filtered text keeps the incoming selection, clamped so it cannot point past
    // the shortened string.
    return copy(
        text = filtered,
        selection = selection.coerceIn(0, filtered.length),
    )
}

/**
 * Applies the String takeMax to the text and returns the same instance when nothing changed.
 * Otherwise the selection is clamped to the new length.
 */
private fun TextFieldValue.takeMax(maxLength: Int?): TextFieldValue {
    val safeText = text.takeMax(maxLength)
    if (safeText == text) return this
    return copy(
        text = safeText,
        selection = selection.coerceIn(0, safeText.length),
    )
}

/**
 * Fills its whole bounds with one rectangle 1dp tall. The width comes from the modifier the caller
 * passes.
 */
@Composable
private fun PlainUnderline(color: Color, modifier: Modifier = Modifier) {
    Canvas(
        modifier = modifier
            .height(1.dp)
            .background(Color.Transparent),
        onDraw = {
            drawRect(color = color)
        }
    )
}

/**
 * Draws 2dp dots separated by 2dp gaps across the given width, all 1dp tall.
 */
@Composable
private fun DottedUnderline(width: Dp, color: Color, modifier: Modifier = Modifier) {
    Canvas(
        modifier = modifier
            .width(width)
            .height(1.dp)
            .background(Color.Transparent),
        onDraw = {
            val dotSize = 2.dp.toPx()
            val spacing = 2.dp.toPx()

            var x = 0f
            while (x < size.width) {
                // The last dot is trimmed to the space left. Example with a 9px width and 2px dots
                // and gaps: dots start at 0, 4 and 8, and the last is min(2, 1) = 1px wide.
                drawRect(
                    color = color,
                    topLeft = Offset(x, 0f),
                    size = Size(minOf(dotSize, size.width - x), size.height)
                )
                // Each step advances by one dot plus one gap, and the loop stops once x reaches
                // the canvas width.
                x += dotSize + spacing
            }
        }
    )
}
