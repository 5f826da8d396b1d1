/*
 * Draws a square step-navigation chevron that enlarges slightly on hover and runs a callback when
 * clicked. One interaction source feeds both hover tracking and click handling, and the hovered
 * flag drives the scale animation, border colour and background alpha together. The same
 * back-arrow image serves both directions.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.buttons.ArrowButtonType
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.manager.utils.roundedBorder

private val CHEVRON_SIZE = 40.dp
private val CHEVRON_ICON_SIZE = 16.dp
private val CHEVRON_CORNER = 5.dp
/**
 * Applied as horizontal padding outside the 40dp size, so the chevron takes 40 + 2 × 66 = 172dp of
 * width.
 */
val CHEVRON_EDGE_INSET = 66.dp

@Composable
fun StepChevron(
    type: ArrowButtonType,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isPrimary: Boolean = true
) {
    // Remembered so the same source survives recomposition; hoverable and clickable share it, so
    // hover state has one origin.
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    // Moves between 1 and 1.1 over 140ms whenever hover starts or ends.
    val scale by animateFloatAsState(
        targetValue = if (isHovered) 1.1f else 1f,
        animationSpec = tween(durationMillis = 140, easing = FastOutSlowInEasing),
        label = "stepChevronScale"
    )
    val primary = MaterialTheme.colorScheme.primary
    // Hover is checked first, so a hovered secondary chevron gets the same 0.9 primary border as a
    // hovered primary one.
    val border = when {
        isHovered -> primary.copy(alpha = 0.9f)
        isPrimary -> primary.copy(alpha = 0.55f)
        else -> Color.White.copy(alpha = 0.08f)
    }
    // Alpha is 0.5 when hovered, otherwise 0.28 for primary and 0.14 for secondary.
    val background = Color.DarkGray.copy(alpha = if (isHovered) 0.5f else if (isPrimary) 0.28f else 0.14f)
    // Depends only on isPrimary, so hovering never changes the icon colour.
    val iconTint = Color.White.copy(alpha = if (isPrimary) 1f else 0.55f)

    Box(
        modifier = modifier
            .padding(horizontal = CHEVRON_EDGE_INSET)
            .size(CHEVRON_SIZE)
            .graphicsLayer {
                // The layer follows padding and size, so scaling acts on the 40dp box, including
                // its background and border, at draw time without changing layout size.
                scaleX = scale
                scaleY = scale
            }
            .background(background, RoundedCornerShape(CHEVRON_CORNER))
            .roundedBorder(roundCornerSize = CHEVRON_CORNER, color = border)
            .hoverable(interactionSource = interactionSource)
            .applyHandCursor()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The back arrow icon is flipped to point forward for the "Next" chevron
        Image(
            painter = painterFromResourcePath(PhaseIcon.BACK_ARROW.path),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(CHEVRON_ICON_SIZE)
                .rotate(if (type == ArrowButtonType.Next) 180f else 0f),
            colorFilter = ColorFilter.tint(color = iconTint)
        )
    }
}
