/*
 * Tilts an element toward the pointer in 3D while it is hovered. Remembered state holds the
 * measured size, the last pointer position from a raw pointer loop and a hover flag collected from
 * the shared interaction source. A derived pair of target angles is computed from these values.
 * Each angle follows its own spring, and the graphics layer reads the animated values, so the tilt
 * eases in and springs back to zero when hover ends.
 */
package com.veltanix.manager.ui_components.phase.receiver

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize

fun Modifier.hoverRotationEffect(maxRotationDegrees: Float): Modifier = composed {
    // Actual dimensions of the View
    var size by remember { mutableStateOf(IntSize.Zero) }
    // Current mouse position
    var mousePosition by remember { mutableStateOf(Offset.Zero) }
    // Tracks whether the View is hovered
    val interactionSource = remember { MutableInteractionSource() }
    // Only the hoverable modifier below feeds this source, so the flag tracks the pointer entering
    // and leaving this element.
    val isHovered by interactionSource.collectIsHoveredAsState()

    // Calculate rotation angle based on the view size and mouse position
    val rotation by remember(mousePosition, size, isHovered) {
        // Because remember is keyed on the same three values, a new derived state is built
        // whenever any of them changes.
        derivedStateOf {

            // A zero size would make centerX zero and the divisions below produce infinite or NaN
            // angles, so an unmeasured element stays flat.
            if (!isHovered || size == IntSize.Zero) return@derivedStateOf Pair(0f, 0f)

            // Calculate the center of the View
            val centerX = size.width / 2f
            val centerY = size.height / 2f

            // Compute the distance from the mouse position to the center, normalized
            val normalizedX = (mousePosition.x - centerX) / centerX
            // Inside the bounds this yields -1 to 1; e.g. width 200 and x 150 give centerX 100 and
            // normalizedX 0.5.
            val normalizedY = (mousePosition.y - centerY) / centerY

            // Apply rotation degrees based on mouse position
            // Inverse Y-axis because going from window coordinates to metric coordinates
            val rotationX = -normalizedY * maxRotationDegrees // Rotate around X-axis
            // With maxRotationDegrees 10, normalizedX 0.5 gives rotationY 5 degrees.
            val rotationY = normalizedX * maxRotationDegrees  // Rotate around Y-axis

            Pair(rotationX, rotationY)
        }
    }

    // Animate the rotation values w/simple animation
    val animatedRotateX by animateFloatAsState(
        targetValue = rotation.first,
        animationSpec = spring(stiffness = 1500f, dampingRatio = 0.75f),
        label = "rotateXAnimation"
    )
    // Both axes share one spring spec, so they settle at the same rate.
    val animatedRotateY by animateFloatAsState(
        targetValue = rotation.second,
        animationSpec = spring(stiffness = 1500f, dampingRatio = 0.75f),
        label = "rotateYAnimation"
    )

    // Mutate size with the current Views size
    onSizeChanged { size = it }
        // tell the composable we're hovering an entity
        .hoverable(
            interactionSource = interactionSource
        )
        // Mutate mousePosition with the current mouse coords
        // using pointerInput because hoverable doesnt give coordinates
        .pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    val pointerEvent = awaitPointerEvent()
                    if (pointerEvent.type == PointerEventType.Move && pointerEvent.changes.isNotEmpty()) {
                        // Only move events update the position, so the last value is kept after
                        // exit, but the hover check then returns zero angles anyway.
                        mousePosition = pointerEvent.changes.first().position
                    }
                }
            }
        }
        .graphicsLayer {
            // Rotate the View
            rotationX = animatedRotateX
            rotationY = animatedRotateY
            // No in-plane twist; the element only tilts toward the pointer.
            rotationZ = 0f
            // change the perspective relative to the size of the View
            cameraDistance = 1.2f * maxOf(size.width, size.height) / 72f
        }
}
