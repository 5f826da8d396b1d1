/*
 * Renders a small clickable icon whose background lights up while the pointer is over it. Hover is
 * tracked by a remembered flag that pointer Enter and Exit events set, not by the interaction
 * source. Each change to that flag recomposes the Box with a new background. Clicks go straight to
 * onIconClicked, with no ripple.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun WindowActionButton(
    icon: PhaseIcon,
    colorTint: Color,
    iconSize: Dp,
    modifier: Modifier = Modifier,
    onIconClicked: () -> Unit
) {
    // Passed to clickable together with a null indication, so pressing draws no ripple or press
    // effect. remember keeps the same instance across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Starts false, so no highlight shows until the first Enter event arrives.
    val hovered = remember { mutableStateOf(false) }

    Box(
        modifier = modifier
            .onPointerEvent(PointerEventType.Enter) { hovered.value = true }
            .onPointerEvent(PointerEventType.Exit) { hovered.value = false }
            .background(
                color = if (hovered.value) {
                    // While hovered, the background is light gray at 20% opacity inside 2.dp
                    // rounded corners. Otherwise it is fully transparent, so only the icon shows.
                    Color.LightGray.copy(alpha = 0.2f)
                } else {
                    Color.Transparent
                },
                shape = RoundedCornerShape(2.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = true,
                role = Role.Button,
                onClick = onIconClicked
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The 4.dp padding is applied outside the icon size, so each side grows by 8.dp. For
        // example, iconSize 16.dp yields a 24.dp square unless the caller's modifier sizes the
        // Box. The tint recolors the image's drawn pixels to colorTint.
        Image(
            painter = painterFromResourcePath(icon.path),
            contentDescription = "ActionButton",
            modifier = Modifier
                .padding(4.dp)
                .size(iconSize),
            colorFilter = ColorFilter.tint(colorTint)
        )
    }
}
