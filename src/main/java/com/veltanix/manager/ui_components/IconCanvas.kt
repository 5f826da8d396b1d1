/*
 * Supplies shared animation specs for icon parts and an optional accessibility description
 * modifier. iconHalfTurnDegrees keeps a remembered half-turn count and animates the angle to count
 * times 180 degrees with the 700 ms tween.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

val INNER_PART_ENTER_SPRING = spring<Float>(
    dampingRatio = 0.75f,
    stiffness = 400f
)

/**
 * Non-bouncy and stiffer than the enter spring, so parts leave quickly.
 */
val INNER_PART_EXIT_SPRING = spring<Float>(
    dampingRatio = Spring.DampingRatioNoBouncy,
    stiffness = 1500f
)

private val TURN_TWEEN: TweenSpec<Float> = tween(
    durationMillis = 700,
    easing = FastOutSlowInEasing
)

fun Modifier.iconSemantics(
    contentDescription: String?
) = if (contentDescription == null) {
    this
} else {
    semantics {
        this.contentDescription = contentDescription
    }
}

// Each time playing becomes true the icon turns by another half turn.
@Composable
fun iconHalfTurnDegrees(
    playing: Boolean
): State<Float> {
    val halfTurns = remember {
        mutableFloatStateOf(0f)
    }
    // Runs only when playing changes, so each switch to true adds one half turn and a switch to
    // false keeps the current angle.
    LaunchedEffect(playing) {
        if (playing) {
            halfTurns.floatValue++
        }
    }
    // After three plays the target is 540 degrees; the count never resets, so turning always
    // continues forward.
    return animateFloatAsState(
        halfTurns.floatValue * 180f,
        animationSpec = TURN_TWEEN,
        label = "iconHalfTurn"
    )
}
