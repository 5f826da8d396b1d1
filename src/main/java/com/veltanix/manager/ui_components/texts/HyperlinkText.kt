/*
 * Renders text that acts as a link, reacting to pointer hover. A remembered interaction source
 * feeds the hoverable modifier and, in turn, the hover state. On each recomposition that state
 * chooses both the text color and whether the cursor and click modifiers are chained on. A private
 * Modifier helper adds a block to the chain only under a condition.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.veltanix.manager.utils.adaptAsReadableColor
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.illuminate
import com.veltanix.manager.utils.noRippleClickable
import com.veltanix.manager.utils.saturate

/**
 *
 * Composable function to display a hyperlink-style text.
 *
 * @param text the text to be displayed - [String].
 * @param onClick the callback function to be called when the text is clicked - [Function].
 * @param modifier the modifier to be applied to the text - [Modifier].
 * @param textDecoration the text decoration to be applied to the text - [TextDecoration].
 * @param fontFamily the font family to be used for the text - [FontFamily].
 * @param fontSize the font size to be used for the text - [TextUnit].
 * @param lineHeight the line height to be used for the text - [TextUnit].
 * @param textColor the color of the text - [Color].
 *
 **/
@Composable
fun HyperlinkText(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textDecoration: TextDecoration = TextDecoration.None,
    fontFamily: FontFamily? = null,
    fontSize: TextUnit = 13.sp,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textColor: Color = MaterialTheme.colorScheme.primary
) {
    // remember keeps one source across recompositions, and that same instance must be passed to
    // hoverable below. A fresh source per recomposition would never report hover, so isHovered
    // would stay false.
    val interactionSource = remember { MutableInteractionSource() }
    // Delegated state, so each hover enter or exit recomposes this function and re-evaluates the
    // color and modifier chain.
    val isHovered by interactionSource.collectIsHoveredAsState()

    // Both branches start from the same readable base color, so the hover variant follows whatever
    // textColor the caller passes.
    val color = if (isHovered) {
        textColor.adaptAsReadableColor()
            .saturate(0.2f)
            .illuminate(0.4f)
    } else {
        textColor.adaptAsReadableColor()
    }

    // A null fontFamily falls back to the theme's bodySmall family, while fontSize defaults to
    // 13.sp regardless of theme.
    Text(
        text = text,
        modifier = modifier
            .hoverable(
                interactionSource = interactionSource
            )
            // The click handler and hand cursor are only attached while hovered.
            .runIf(isHovered) {
                applyHandCursor()
                    .noRippleClickable(onClick)
            },
        color = color,
        fontSize = fontSize,
        fontFamily = fontFamily ?: MaterialTheme.typography.bodySmall.fontFamily,
        textDecoration = textDecoration,
        lineHeight = lineHeight
    )
}

/** Applies [block] to this modifier only when [condition] is true. */
private fun Modifier.runIf(condition: Boolean, block: Modifier.() -> Modifier): Modifier =
    if (condition) block() else this
