/*
 * Draws the app's outlined button: a transparent body with a 1 dp border and a single line of
 * text. Hovering recolours the border, and pressing tints the body.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.veltanix.manager.ui_components.PhaseTooltipBox
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.darken
import com.veltanix.manager.utils.illuminate

/**
 * Like PhaseButton, a disabled button shows [tooltipText] as a tooltip when one is given, and its
 * label turns gray. [onHoverColor] replaces [borderColor] while the pointer is over an enabled
 * button; [onClickColor] fills it while pressed.
 */
@Composable
fun PhaseOutlinedButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
    borderColor: Color = MaterialTheme.colorScheme.primary,
    textColor: Color = Color.White,
    onHoverColor: Color = borderColor.illuminate(0.08f),
    onClickColor: Color = borderColor.darken(0.5f).copy(alpha = 0.2f),
    tooltipText: String? = null,
    onClick: () -> Unit,
) {
    // The button is built as a lambda so the same content can be placed either inside the tooltip
    // box or directly.
    val button = @Composable {
        // A single interaction source is given to clickable and to both state readers, so the
        // hover and press read here are the ones the click modifier reports. It is remembered
        // inside the lambda.
        val interactionSource = remember { MutableInteractionSource() }
        val isHovered by interactionSource.collectIsHoveredAsState()
        val isPressed by interactionSource.collectIsPressedAsState()
        // indication = null removes the default press indication, and the body and border are
        // recoloured instead. When disabled, the hand cursor is dropped, clicks are off, and hover
        // and press no longer change the colours.
        Surface(
            modifier = modifier
                .defaultMinSize(minHeight = 30.dp)
                .then(if (enabled) Modifier.applyHandCursor() else Modifier)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    onClick = onClick,
                ),
            shape = RoundedCornerShape(4.dp),
            color = if (enabled && isPressed) onClickColor else Color.Transparent,
            border = BorderStroke(1.dp, if (enabled && isHovered) onHoverColor else borderColor),
        ) {
            // contentPadding defaults to 14 dp horizontally and 0 vertically, so the 30 dp minimum
            // height from defaultMinSize decides the usual height.
            Row(
                modifier = Modifier.padding(contentPadding),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A disabled label uses a fixed gray whatever textColor is.
                ButtonText(text = text, color = if (enabled) textColor else Color(0xFF6B6B6B))
            }
        }
    }
    // The tooltip wraps only a disabled button. An enabled button shows no tooltip even when
    // tooltipText is set.
    if (tooltipText != null && !enabled) {
        PhaseTooltipBox(text = tooltipText) { button() }
    } else {
        button()
    }
}
