/*
 * Draws the app's buttons in Compose, from a few public PhaseButton overloads down to one private
 * base Button. The StringResource overload resolves its text and forwards to the String overload.
 * The String overload may wrap the button in a tooltip, then calls the text Button, which lays out
 * the icons, the label or a loading spinner. Every path ends in the base Button, which draws a
 * rounded Surface and handles clicks. The base Button records the keyboard modifiers of each
 * pointer event, so a click can report whether Ctrl, Alt or Meta was held to onClickWithModifiers.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerKeyboardModifiers
import androidx.compose.ui.input.pointer.isAltPressed
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseTooltipBox
import com.veltanix.manager.ui_components.texts.shrinkToFit
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.darken
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Resolves the string with stringResource, then forwards everything else unchanged, mapping
 * trailingIcon to rightIcon and leadingIcon to leftIcon.
 */
@Composable
fun PhaseButton(
    text : StringResource,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    borderColor: Color? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    tooltipText: String? = null,
    disableHover: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary.darken(),
        disabledContainerColor = DISABLED_CONTAINER_COLOR,
    ),
    onClickWithModifiers: ((isCtrl: Boolean) -> Unit)? = null,
    onClick: () -> Unit = {}
) {
    PhaseButton(
        text = stringResource(text),
        modifier = modifier,
        enabled = enabled,
        isLoading = isLoading,
        borderColor = borderColor,
        disableHover = disableHover,
        rightIcon = trailingIcon,
        leftIcon = leadingIcon,
        tooltipText = tooltipText,
        contentPadding = contentPadding,
        colors = colors,
        onClickWithModifiers = onClickWithModifiers,
        onClick = onClick,
    )
}

/**
 * Loading blocks clicks: both branches pass enabled && !isLoading down, so a loading button
 * behaves as disabled, while isLoading itself still selects the spinner layout.
 */
@Composable
fun PhaseButton(
    text : String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    borderColor: Color? = null,
    disableHover: Boolean = false,
    rightIcon : @Composable (() -> Unit)? = null,
    leftIcon: @Composable (() -> Unit)? = null,
    tooltipText: String? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary.darken(),
        disabledContainerColor = DISABLED_CONTAINER_COLOR,
    ),
    onClickWithModifiers: ((isCtrl: Boolean) -> Unit)? = null,
    onClick: () -> Unit = {}
) {
    // The tooltip is only shown on a disabled button that is not loading
    if (tooltipText != null && !enabled && !isLoading) {
        PhaseTooltipBox(text = tooltipText) {
            Button(
                text = text,
                leftIcon = leftIcon,
                rightIcon = rightIcon,
                onClick = onClick,
                onClickWithModifiers = onClickWithModifiers,
                enabled = enabled && !isLoading,
                contentPadding = contentPadding,
                colors = colors,
                modifier = modifier,
                borderColor = borderColor,
                disableHover = disableHover,
                isLoading = isLoading
            )
        }
    } else {
        // Same call as in the tooltip branch, so a new parameter must be added to both calls.
        Button(
            text = text,
            leftIcon = leftIcon,
            rightIcon = rightIcon,
            onClick = onClick,
            onClickWithModifiers = onClickWithModifiers,
            enabled = enabled && !isLoading,
            contentPadding = contentPadding,
            colors = colors,
            modifier = modifier,
            borderColor = borderColor,
            disableHover = disableHover,
            isLoading = isLoading
        )
    }
}

/**
 * Overload for free-form Row content: modifier, hover control and modifier-aware clicks are not
 * exposed, so the base Button defaults apply, and the vertical padding defaults to 4dp rather than
 * 0dp.
 */
@Composable
fun PhaseButton(
    content : @Composable RowScope.() -> Unit,

    contentPadding: PaddingValues = PaddingValues(horizontal = 14.dp, vertical = 4.dp),
    enabled: Boolean  = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary.darken(),
        disabledContainerColor = DISABLED_CONTAINER_COLOR,
    ),
    borderColor: Color? = null,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        enabled = enabled,
        contentPadding = contentPadding,
        colors = colors,
        borderColor = borderColor,
        content = content
    )
}

/**
 * Builds the label content for the base Button; enabled arrives with loading already folded in, so
 * it is false whenever isLoading is true.
 */
@Composable
private fun Button(
    text : String,
    leftIcon: @Composable (() -> Unit)?,
    rightIcon: @Composable (() -> Unit)?,
    onClick: () -> Unit,
    onClickWithModifiers: ((isCtrl: Boolean) -> Unit)? = null,
    enabled: Boolean,
    contentPadding: PaddingValues,
    colors: ButtonColors,
    modifier: Modifier = Modifier,
    borderColor : Color? = null,
    disableHover : Boolean = false,
    isLoading: Boolean = false
) {
    Button(
        onClick = onClick,
        onClickWithModifiers = onClickWithModifiers,
        enabled = enabled,
        contentPadding = contentPadding,
        colors = colors,
        modifier = modifier,
        borderColor = borderColor,
        disableHover = disableHover
    ) {
        if (isLoading) {
            // Invisible text keeps the button's size while the spinner is shown
            Box(contentAlignment = Alignment.Center) {
                // Because the text keeps its normal size in the Box, the button is as wide while
                // loading as it is when idle, and the width does not jump when loading starts or
                // ends.
                ButtonText(
                    text = text,
                    color = Color.Transparent
                )

                // The 16dp spinner is centred over the hidden text, and its colour is the content
                // colour passed through darken with factor 0.6f.
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = colors.contentColor.darken(0.6f),
                    strokeWidth = 2.dp
                )
            }
        } else {
            // Each spacer is added only with its icon, so a text-only button has no extra gap, and
            // both icons give 10dp on each side of the text.
            if (leftIcon != null) {
                leftIcon()
                Spacer(modifier = Modifier.width(10.dp))
            }

            // A disabled label uses the fixed gray 0xFF6B6B6B instead of
            // colors.disabledContentColor, so a custom disabled content colour has no effect on
            // the text.
            ButtonText(
                text = text,
                color = if (enabled) colors.contentColor else Color(0xFF6B6B6B)
            )

            if (rightIcon != null) {
                Spacer(modifier = Modifier.width(10.dp))
                rightIcon()
            }
        }
    }
}

/**
 * The text stays on one line and is cut with an ellipsis on overflow; the same BUTTON_FONT_SIZE is
 * given both as fontSize and to shrinkToFit, whose result feeds autoSize.
 */
@Composable
internal fun ButtonText(
    text: String,
    color: Color
) {
    val fontSize = BUTTON_FONT_SIZE
    val autoSize = shrinkToFit(fontSize)

    Text(
        text = text,
        color = color,
        autoSize = autoSize,
        fontSize = fontSize,
        letterSpacing = 1.2.sp,
        lineHeight = TextUnit.Unspecified,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Base button shared by every overload; it sets the shape, container colour, border, minimum
 * height and click routing, and content is placed in a centred Row.
 */
@Composable
private fun Button(
    onClick: () -> Unit,
    onClickWithModifiers: ((isCtrl: Boolean) -> Unit)? = null,
    enabled : Boolean = true,
    contentPadding : PaddingValues= PaddingValues(horizontal = 14.dp, vertical = 0.dp),
    colors : ButtonColors= ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary.darken(),
        disabledContainerColor = DISABLED_CONTAINER_COLOR,
    ),
    modifier: Modifier = Modifier,
    borderColor : Color? = null,
    disableHover : Boolean = false,
    content: @Composable RowScope.() -> Unit,
) {
    // Remembered so the clickable's press and hover state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Null until the first pointer event reaches the button; it is written by the pointer loop and
    // read when a click fires.
    val lastKeyboardModifiers = remember { mutableStateOf<PointerKeyboardModifiers?>(null) }

    // The button is at least 30dp tall, and it shows the hand cursor only while enabled.
    Surface(
        modifier = modifier
            .defaultMinSize(minHeight = 30.dp)
            .then(if (enabled) Modifier.applyHandCursor() else Modifier)
            .then(
                if (enabled && onClickWithModifiers != null) {
                    // Remember the keyboard modifiers of the latest pointer event for the click handler
                    Modifier.pointerInput(Unit) {
                        // This loop runs as long as the modifier stays attached, and the Unit key
                        // keeps it from restarting on recomposition. It only reads events and
                        // never consumes them, so clickable further down still gets the press.
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent()
                                lastKeyboardModifiers.value = event.keyboardModifiers
                            }
                        }
                    }
                } else Modifier
            )
            .clickable(
                interactionSource = interactionSource,
                indication = if (disableHover) null else LocalIndication.current,
                enabled = enabled,
                role = null,
                onClick = {
                    if (onClickWithModifiers != null) {
                        // If the click happens before any pointer event has been recorded,
                        // modifiers is null and the flag is false.
                        val modifiers = lastKeyboardModifiers.value
                        // Ctrl, Alt and Meta all count as the same flag. For example, Ctrl-click
                        // and Meta-click both pass true, while a plain click passes false.
                        val isCtrlPressed = modifiers != null && (
                                modifiers.isCtrlPressed ||
                                        modifiers.isAltPressed ||
                                        modifiers.isMetaPressed
                                )
                        onClickWithModifiers(isCtrlPressed)
                    } else {
                        // onClick runs only when no modifier handler is given, so the two
                        // callbacks never both fire for one click.
                        onClick()
                    }
                },
            ),
        shape = RoundedCornerShape(4.dp),
        color = if (enabled) colors.containerColor else colors.disabledContainerColor,
        border = if (borderColor != null) BorderStroke(1.dp, color = borderColor) else null
    ){
        // contentPadding is applied inside the Surface, so the padding area is part of the
        // clickable region.
        Row(
            modifier = Modifier.padding(contentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            content()
        }
    }
}

private val BUTTON_FONT_SIZE = 13.sp
/**
 * Default disabled background for every overload: the app's gray at 75% alpha.
 */
private val DISABLED_CONTAINER_COLOR = AppColors.grayDarkLight.copy(alpha = 0.75f)
