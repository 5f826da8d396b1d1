/*
 * Draws a tinted icon and animates it while the cursor rests on it, or while a press holds the
 * motion until the item is deselected. PhaseAnimatedIcon works out a single playing flag with
 * rememberMotionPlaying, then picks a renderer by motion kind. The choices are a static image, a
 * graphics-layer transform driven by two float animations, a horizontal nudge driven by an
 * Animatable, or a dedicated composable that moves inner parts of certain icons. Every renderer
 * reads only that flag, so all hover and press logic lives in one place.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.util.lerp
import com.veltanix.manager.utils.painterFromResourcePath
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

@Composable
fun PhaseAnimatedIcon(
    icon: PhaseIcon,
    contentDescription: String?,
    tint: Color,
    interactionSource: InteractionSource,
    modifier: Modifier = Modifier,
    motion: PhaseIconMotion = PhaseIconMotion.of(icon),
    selected: Boolean = false,
) {
    // The flag is computed before the branch, so every motion kind shares the same hover dwell and
    // press-hold state, even None, which ignores it.
    val motionPlaying = rememberMotionPlaying(interactionSource, selected)
    when (motion) {
        PhaseIconMotion.None -> StaticIcon(icon, contentDescription, tint, modifier)
        is PhaseIconMotion.Transform ->
            StaticIcon(icon, contentDescription, tint, modifier.phaseHoverMotion(motion, motionPlaying))
        is PhaseIconMotion.Nudge ->
            StaticIcon(icon, contentDescription, tint, modifier.phaseNudge(motion, motionPlaying))
        // Only the seven icons listed below have inner-part drawings. Any other icon given this
        // motion falls back to a static image and never animates.
        PhaseIconMotion.InnerParts -> when (icon) {
            PhaseIcon.FOLDER ->
                FolderIcon(tint, motionPlaying, contentDescription, modifier)
            PhaseIcon.DASHBOARD ->
                DashboardIcon(tint, motionPlaying, contentDescription, modifier)
            PhaseIcon.UPDATE ->
                RefreshIcon(tint, motionPlaying, contentDescription, modifier)
            PhaseIcon.DOWNLOAD ->
                DownloadIcon(tint, motionPlaying, contentDescription, modifier)
            PhaseIcon.CUSTOMIZE ->
                MixerIcon(tint, motionPlaying, contentDescription, modifier)
            PhaseIcon.MONITORING ->
                MonitoringIcon(tint, motionPlaying, contentDescription, modifier)
            PhaseIcon.SETTINGS ->
                GearIcon(tint, motionPlaying, contentDescription, modifier)
            else ->
                StaticIcon(icon, contentDescription, tint, modifier)
        }
    }
}

// Hover bounce: a bouncy spring on the way in, a stiff, non-overshooting spring on the way out.
private val HOVER_ENTER_SPRING = spring<Float>(dampingRatio = 0.5f, stiffness = 400f)
private val HOVER_EXIT_SPRING = spring<Float>(dampingRatio = 1.0f, stiffness = 1500f)

// Hover turn: a slower decelerating turn on enter, a shorter one with the same easing on exit.
private val TURN_ENTER_TWEEN = tween<Float>(durationMillis = 450, easing = FastOutSlowInEasing)
private val TURN_EXIT_TWEEN = tween<Float>(durationMillis = 320, easing = FastOutSlowInEasing)

// Nudge: a quick shove outwards, then a spring back to rest.
private val NUDGE_OUT_TWEEN = tween<Float>(durationMillis = 130, easing = FastOutLinearInEasing)
/**
 * This uses the same parameters as the hover enter spring, so the return swings past rest before
 * it settles.
 */
private val NUDGE_BACK_SPRING = spring<Float>(dampingRatio = 0.5f, stiffness = 400f)

/**
 * True once the hover has been held for [dwellMillis]; false as soon as the hover ends.
 * Keeps the motion from playing while the cursor merely sweeps across the icon.
 */
@Composable
fun rememberSettledHover(interactionSource: InteractionSource, dwellMillis: Long = 90L): Boolean {
    val hovered by interactionSource.collectIsHoveredAsState()
    var settled by remember { mutableStateOf(false) }
    // Keying on hovered cancels a pending delay when the hover ends early. For example, hovering
    // for 60 ms and then leaving cancels the first run at delay, and the new run sets settled back
    // to false, so the icon never plays.
    LaunchedEffect(hovered) {
        if (!hovered) {
            settled = false
        } else {
            delay(dwellMillis)
            settled = true
        }
    }
    return settled
}

/**
 * Whether the icon should be animating: either the hover has settled (see [rememberSettledHover]),
 * or a press is holding the motion on until [selected] next turns back to false.
 */
@Composable
fun rememberMotionPlaying(
    interactionSource: InteractionSource,
    selected: Boolean = false,
    dwellMillis: Long = 90L,
): Boolean {
    val settledHover = rememberSettledHover(interactionSource, dwellMillis)
    // The effect below is keyed only on interactionSource, so this lets it read the latest
    // selected value without restarting its collection.
    val currentlySelected by rememberUpdatedState(selected)
    var holding by remember { mutableStateOf(false) }
    // A press turns holding on; the next deselection turns it off again.
    LaunchedEffect(interactionSource) {
        // A press emits true, and a later change of selected to false emits false. For example:
        // press, so holding becomes true; selected becomes true, which emits nothing; selected
        // becomes false, so holding becomes false. A deselection with no earlier press leaves
        // holding false.
        val pressed = merge(
            interactionSource.interactions.filterIsInstance<PressInteraction.Press>().map { true },
            snapshotFlow { currentlySelected }
                // Skip the initial value; only later changes of the selection matter.
                .drop(1)
                .filter { !it }
                .map { false },
        )
        pressed.collectLatest { holding = it }
    }
    // Either source keeps the motion on. After a press, moving the cursor away drops settledHover,
    // but holding keeps the icon animating.
    return settledHover || holding
}

/**
 * Scales, rotates and offsets the icon according to [motion] while [playing] is true.
 * Scale and offset follow a spring, the rotation a tween; when [playing] flips mid-flight,
 * both animate from their current value.
 */
@Composable
fun Modifier.phaseHoverMotion(motion: PhaseIconMotion.Transform, playing: Boolean): Modifier {
    // The bouncy enter spring can carry hoverScale past 1, so the scale and offset briefly go
    // beyond the motion's own values before settling.
    val hoverScale by animateFloatAsState(
        targetValue = if (playing) 1f else 0f,
        animationSpec = if (playing) HOVER_ENTER_SPRING else HOVER_EXIT_SPRING,
        label = "phaseHoverBounce",
    )
    val turn by animateFloatAsState(
        targetValue = if (playing) 1f else 0f,
        animationSpec = if (playing) TURN_ENTER_TWEEN else TURN_EXIT_TWEEN,
        label = "phaseHoverTurn",
    )
    return graphicsLayer {
        // For example, with motion.scale 1.2, a hoverScale of 0.5 gives 1.1, and an overshoot to
        // 1.1 gives 1.22.
        val scale = lerp(1f, motion.scale, hoverScale)
        scaleX = scale
        scaleY = scale
        // The rotation follows tween progress, which does not overshoot, so the turn stops exactly
        // at rotationDegrees.
        rotationZ = motion.rotationDegrees * turn
        // The offset follows the bounce progress, not the turn.
        translationX = motion.offsetX.toPx() * hoverScale
        translationY = motion.offsetY.toPx() * hoverScale
    }
}

/**
 * The horizontal nudge: shift by the motion's offset ([travelled] 1) when playing starts,
 * then spring back to rest.
 */
@Composable
private fun Modifier.phaseNudge(motion: PhaseIconMotion.Nudge, playing: Boolean): Modifier {
    // Two sequential animations, so an Animatable driven from a LaunchedEffect.
    val travelled = remember { Animatable(0f) }
    // The effect restarts on every change of playing. When playing turns true, the icon shoves out
    // over 130 ms and then springs back, so the nudge plays once per start and does not hold. When
    // playing turns false, only the spring back runs, starting from wherever a cancelled shove
    // left the icon.
    LaunchedEffect(playing) {
        if (playing) travelled.animateTo(1f, NUDGE_OUT_TWEEN)
        travelled.animateTo(0f, NUDGE_BACK_SPRING)
    }
    // Because travelled.value is read inside the layer block, each frame updates only the layer
    // and does not recompose the icon.
    return graphicsLayer { translationX = motion.offsetX.toPx() * travelled.value }
}

@Composable
private fun StaticIcon(icon: PhaseIcon, contentDescription: String?, tint: Color, modifier: Modifier) {
    // The tint filter paints every drawn pixel of the resource in tint, so the image's own colours
    // never show.
    Image(
        painter = painterFromResourcePath(icon.path),
        contentDescription = contentDescription,
        modifier = modifier,
        colorFilter = ColorFilter.tint(tint),
    )
}
