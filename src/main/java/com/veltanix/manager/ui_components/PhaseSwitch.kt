/*
 * Draws a compact custom on/off switch: a fixed 34×20 dp rounded track with a round thumb that
 * slides between a 2 dp inset and ThumbPathLength. PhaseSwitch converts both end positions to
 * pixels and holds the thumb's x offset in an Animatable. It passes that value as State to
 * SwitchImpl, which reads it to place and size the thumb. A press read from the shared interaction
 * source makes SwitchImpl skip the animated value and pin the thumb to its end position.
 * phaseSwitchColors supplies the default theme colours.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.ui.AppColors
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

private val ThumbDiameter = 15.dp
private val SwitchWidth = 34.dp
private val SwitchHeight = 20.dp
/**
 * With a 20 dp height and a 15 dp diameter, this gives (20 − 15) / 2 = 2.5 dp.
 */
private val ThumbPadding = (SwitchHeight - ThumbDiameter) / 2
/**
 * Gives (34 − 15) − 2.5 = 16.5 dp, the checked thumb offset from the track's start edge.
 */
private val ThumbPathLength = (SwitchWidth - ThumbDiameter) - ThumbPadding

private val AnimationSpec = tween<Float>(durationMillis = 200)

@Composable
fun PhaseSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: PhaseSwitchColors = phaseSwitchColors(),
) {
    val density = LocalDensity.current

    val minBound = with(density) { 2.dp.toPx() }
    val maxBound = with(density) { ThumbPathLength.toPx() }
    // Remembered per bound pair, so this lambda only changes when the pixel bounds change, for
    // example after a density change.
    val targetValue = remember(minBound, maxBound) {
        { checked: Boolean -> if (checked) maxBound else minBound }
    }
    val value = targetValue(checked)
    // Created once with the position for the first checked value, so the first frame shows the
    // thumb at rest with no slide.
    val thumbValue = remember { Animatable(initialValue = value) }
    val coroutineScope = rememberCoroutineScope()
    // Runs after every successful composition, so the Animatable's clamp range always matches the
    // current pixel bounds.
    SideEffect {
        thumbValue.updateBounds(minBound, maxBound)
    }
    // When density changes, the old pixel offset is stale, so the thumb jumps straight to the new
    // end position instead of animating.
    DisposableEffect(density) {
        coroutineScope.launch {
            thumbValue.snapTo(targetValue(checked))
        }
        onDispose { }
    }
    DisposableEffect(checked) {
        // Skips a new animation when one is already heading to this end, so a repeated toggle
        // keeps the running 200 ms tween.
        if (thumbValue.targetValue != value) {
            coroutineScope.launch {
                thumbValue.animateTo(value, AnimationSpec)
            }
        }
        onDispose { }
    }

    // With no callback, the switch has no click handling or switch semantics and only shows the
    // state.
    val toggleableModifier =
        if (onCheckedChange != null) {
            Modifier.toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onCheckedChange
            )
        } else {
            Modifier
        }
    // wrapContentSize before requiredSize keeps the switch at exactly 34×20 dp, centred in any
    // larger space the caller's modifier gives it.
    Box(
        modifier
            .then(toggleableModifier)
            .wrapContentSize(Alignment.Center)
            .requiredSize(SwitchWidth, SwitchHeight)
    ) {
        SwitchImpl(
            checked = checked,
            colors = colors,
            thumbValue = thumbValue.asState(),
            interactionSource = interactionSource,
            thumbShape = CircleShape,
            uncheckedThumbDiameter = 16.dp,
            minBound = 2.dp,
            maxBound = ThumbPathLength,
        )
    }
}

@Composable
private fun BoxScope.SwitchImpl(
    checked: Boolean,
    colors: PhaseSwitchColors,
    thumbValue: State<Float>,
    interactionSource: InteractionSource,
    thumbShape: Shape,
    uncheckedThumbDiameter: Dp,
    minBound: Dp,
    maxBound: Dp,
) {
    val isPressed by interactionSource.collectIsPressedAsState()
    val thumbPathLength = ThumbPathLength

    val thumbDiameter =
        if (isPressed) {
            16.dp
        } else {
            val minPx = with(LocalDensity.current) { minBound.toPx() }
            val maxPx = with(LocalDensity.current) { maxBound.toPx() }
            // Interpolate between the unchecked diameter and 16.dp by the thumb's travelled fraction
            uncheckedThumbDiameter + (16.dp - uncheckedThumbDiameter) * ((thumbValue.value - minPx) / (maxPx - minPx))
        }

    // While pressed, the thumb sits at the end position for the current checked value and ignores
    // the in-flight animation.
    val thumbOffset = if (isPressed) LocalDensity.current.run { (if (checked) thumbPathLength else 2.dp).toPx() }
    else thumbValue.value
    Box(
        modifier =
            Modifier.align(Alignment.Center)
                .width(SwitchWidth)
                .height(SwitchHeight)
                .background(
                    color = if (checked) colors.checkedTrack else colors.uncheckedTrack,
                    shape = CircleShape
                )
    ) {
        // CenterStart centres the thumb vertically, so only the x offset, rounded to whole pixels,
        // moves it along the track.
        Box(
            modifier =
                Modifier.align(Alignment.CenterStart)
                    .offset { IntOffset(thumbOffset.roundToInt(), 0) }
                    .requiredSize(thumbDiameter)
                    .background(
                        color =
                            if (checked) colors.checkedThumb
                            else colors.uncheckedThumb,
                        shape = thumbShape
                    ),
            contentAlignment = Alignment.Center
        ) {
        }
    }
}

/**
 * Both tracks use the same colour, so only the thumb's colour and position show whether the switch
 * is on.
 */
@Composable
fun phaseSwitchColors(): PhaseSwitchColors =
    PhaseSwitchColors(
        checkedThumb = MaterialTheme.colorScheme.primary,
        uncheckedThumb = AppColors.gray,
        checkedTrack = AppColors.grayExtraLight,
        uncheckedTrack = AppColors.grayExtraLight,
    )
