/*
 * Draws a three-step calibration progress bar: numbered circles joined by lines, with a label
 * centred under each circle. CalibrationStepper turns the phase into an active step number and a
 * StepState for each step, then hands these to StepCircle, StepLine and StepLabel. Three
 * remembered values survive recomposition: the step seen last time, which decides whether line
 * fills animate; a flag set one second after Completed begins; and a dot counter that loops while
 * InProgress. Each effect keyed on phase restarts when the phase changes, which cancels any
 * running delay or loop.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.texts.shrinkToFit
import com.veltanix.manager.utils.adaptAsReadableColor
import com.veltanix.manager.utils.darken
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.Poppins_Regular
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import org.jetbrains.compose.resources.Font
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Used as the starting size and as the shrinkToFit argument in both label variants, so the two
 * variants size their text the same way.
 */
private val STEP_LABEL_FONT_SIZE = 14.sp
/**
 * Shared by the error circle tint and the error label text so both use the same red.
 */
private val ERROR_COLOR: Color = AppColors.red.darken(0.1f)
private val WARNING_COLOR: Color = AppColors.orange

@Composable
fun CalibrationStepper(
    phase: CalibrationStepperPhase,
    labels: CalibrationStepperLabels,
    modifier: Modifier = Modifier
) {
    // Failed stays on step 2 and PartiallyCompleted on step 3, so the lines fill as far as for
    // their successful counterparts; isFailed and isPartialCompleted carry the difference.
    val activeStep = when (phase) {
        CalibrationStepperPhase.BeforeStarting -> 1
        CalibrationStepperPhase.InProgress,
        CalibrationStepperPhase.Failed -> 2

        CalibrationStepperPhase.PartiallyCompleted,
        CalibrationStepperPhase.Completed -> 3
    }
    // Keeps the step from the earlier composition until the activeStep effect below updates it, so
    // during the composition where the step changes it still holds the old value.
    val previousActiveStep = remember { mutableIntStateOf(activeStep) }
    val isCompletedStepDone = remember { mutableStateOf(false) }
    val inProgressDotCount = remember { mutableIntStateOf(3) }
    // Going from 2 to 3 gives 3 >= 2, so the line fills over 350 ms; going back from 3 to 1 gives
    // 1 < 3, so the lines empty instantly.
    val animateProgress = activeStep >= previousActiveStep.intValue
    val isFailed = phase == CalibrationStepperPhase.Failed
    val isPartialCompleted = phase == CalibrationStepperPhase.PartiallyCompleted

    // Step 1 is Active only in BeforeStarting and Done in every later phase; it never shows an
    // error or warning.
    val stateStep1 = if (activeStep > 1) StepState.Done else StepState.Active
    // Failed is checked first, so it takes priority over the Active state that step 2 would
    // otherwise show.
    val stateStep2 = when {
        isFailed -> StepState.Error
        activeStep > 2 -> StepState.Done
        activeStep == 2 -> StepState.Active
        else -> StepState.Inactive
    }
    // PartiallyCompleted always shows Warning; Completed first shows Active and switches to Done
    // only after the delayed flag is set.
    val stateStep3 = when {
        isPartialCompleted -> StepState.Warning
        activeStep == 3 && isCompletedStepDone.value -> StepState.Done
        activeStep == 3 -> StepState.Active
        else -> StepState.Inactive
    }
    val stepInProgressLabel = if (isFailed) labels.error else labels.inProgress
    val stepCompletedLabel = if (isPartialCompleted) labels.partiallyCompleted else labels.completed
    // Null makes StepLabel draw plain text, while a number switches it to the dotted variant, so
    // only InProgress gets moving dots.
    val animatedDotCount = if (phase == CalibrationStepperPhase.InProgress) {
        inProgressDotCount.intValue
    } else {
        null
    }

    // Runs after the composition is applied, so previousActiveStep trails by one composition, as
    // the animateProgress comparison needs.
    LaunchedEffect(activeStep) {
        previousActiveStep.intValue = activeStep
    }
    // Clears the flag on every phase change, so entering Completed again replays the one-second
    // Active look; if the phase changes during the delay, the coroutine is cancelled before the
    // flag is set.
    LaunchedEffect(phase) {
        isCompletedStepDone.value = false
        if (phase == CalibrationStepperPhase.Completed) {
            delay(1000.milliseconds)
            isCompletedStepDone.value = true
        }
    }

    // Outside InProgress the count is pinned at 3 and the effect ends; entering InProgress
    // restarts the effect and starts the loop.
    LaunchedEffect(phase) {
        if (phase != CalibrationStepperPhase.InProgress) {
            inProgressDotCount.intValue = 3
            return@LaunchedEffect
        }

        // Cycles the trailing dots of the in-progress label while the phase lasts
        while (true) {
            // One cycle takes 180 + 260 + 360 + 620 = 1420 ms, and the fully dotted frame is held
            // longest.
            inProgressDotCount.intValue = 0
            delay(180.milliseconds)
            inProgressDotCount.intValue = 1
            delay(260.milliseconds)
            inProgressDotCount.intValue = 2
            delay(360.milliseconds)
            inProgressDotCount.intValue = 3
            delay(620.milliseconds)
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .padding(horizontal = 70.dp)
    ) {
        // Circles are a fixed 28 dp and the two weighted lines share the remaining width equally,
        // so circle 2 sits at the horizontal centre.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            StepCircle(number = 1, state = stateStep1)
            // Progress is only ever 0 or 1; the animation in StepLine supplies the values in
            // between.
            StepLine(
                progress = if (activeStep >= 2) 1f else 0f,
                animateProgress = animateProgress,
                modifier = Modifier.weight(1f)
            )
            StepCircle(number = 2, state = stateStep2)
            StepLine(
                progress = if (activeStep >= 3) 1f else 0f,
                animateProgress = animateProgress,
                modifier = Modifier.weight(1f)
            )
            StepCircle(number = 3, state = stateStep3)
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Each label box is 28 dp wide, like a circle, and aligned start, centre or end, so it
        // lines up under its circle; the 150 dp required text width spills equally to both sides
        // of that box.
        Box(modifier = Modifier.fillMaxWidth()) {
            StepLabel(
                title = labels.beforeStarting,
                state = stateStep1,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .width(28.dp)
            )
            StepLabel(
                title = stepInProgressLabel,
                state = stateStep2,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .width(28.dp),
                animatedDotCount = animatedDotCount
            )
            StepLabel(
                title = stepCompletedLabel,
                state = stateStep3,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .width(28.dp)
            )
        }
    }
}

@Composable
private fun StepLine(
    progress: Float,
    animateProgress: Boolean,
    modifier: Modifier = Modifier
) {
    val progressColor = MaterialTheme.colorScheme.primary
    // A duration of 0 makes the animated value jump straight to the target, which is how backward
    // steps avoid a draining animation.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f),
        animationSpec = tween(
            durationMillis = if (animateProgress) 350 else 0,
            easing = FastOutSlowInEasing
        ),
        label = "calibrationStepLineProgress"
    )

    // The grey track spans the full weighted width, and the 10 dp padding leaves a gap between the
    // line and the circles.
    Box(
        modifier = modifier
            .padding(10.dp)
            .height(1.4.dp)
            .background(color = AppColors.grayDarkLight)
    ) {
        // Fills a fraction of the track: an animatedProgress of 0.5 colours the left half in the
        // primary colour.
        Box(
            modifier = Modifier
                .fillMaxWidth(animatedProgress)
                .height(1.4.dp)
                .background(color = progressColor)
        )
    }
}

@Composable
private fun StepCircle(
    number: Int,
    state: StepState,
    modifier: Modifier = Modifier
) {
    // Active and Done share this colour and differ only in content, a check mark for Done and the
    // number for Active.
    val primary = MaterialTheme.colorScheme.primary.adaptAsReadableColor()
    val background = when (state) {
        StepState.Active -> primary
        StepState.Done -> primary
        StepState.Error -> ERROR_COLOR
        StepState.Warning -> WARNING_COLOR
        StepState.Inactive -> AppColors.gray
    }
    // An error step draws a tinted warning icon with no circle background and returns early, so
    // the when below never receives Error.
    if (state == StepState.Error) {
        Box(
            modifier = modifier.size(28.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Filled.Warning,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = background
            )
        }
        return
    }
    Box(
        modifier = modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(background),
        contentAlignment = Alignment.Center
    ) {
        // Active and Inactive fall through to the numbered text; Error cannot arrive here because
        // of the early return.
        when (state) {
            StepState.Done -> {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.padding(4.dp),
                    tint = Color.White
                )
            }

            StepState.Warning -> {
                Text(
                    text = "!",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(Res.font.Poppins_Regular)),
                )
            }

            else -> {
                Text(
                    text = number.toString(),
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
        }
    }
}

@Composable
private fun StepLabel(
    title: StringResource,
    state: StepState,
    modifier: Modifier = Modifier,
    animatedDotCount: Int? = null
) {
    // Only Error and Inactive change the label colour; Warning, Active and Done all stay white.
    val textColor = when (state) {
        StepState.Active -> Color.White
        StepState.Done -> Color.White
        StepState.Warning -> Color.White
        StepState.Error -> ERROR_COLOR
        StepState.Inactive -> AppColors.grayLight
    }
    val localizedTitle = stringResource(title)

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        if (animatedDotCount == null) {
            Text(
                text = localizedTitle,
                modifier = Modifier.requiredWidth(150.dp),
                color = textColor,
                autoSize = shrinkToFit(STEP_LABEL_FONT_SIZE),
                fontSize = STEP_LABEL_FONT_SIZE,
                fontWeight = FontWeight(400),
                fontFamily = FontFamily(Font(Res.font.Poppins_Regular)),
                textAlign = TextAlign.Center,
                lineHeight = 16.8.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        } else {
            // Trailing periods are stripped so that the appended dots are the only ones; a title
            // ending in "..." loses its dots and gets the three animated ones.
            val baseLabel = localizedTitle.trimEnd('.')
            val labelWithDynamicDots = buildAnnotatedString {
                append(baseLabel)
                // Dots with an index below the count use the text colour, and the rest are fully
                // transparent but still laid out; with a count of 1, only the first dot shows, and
                // the text width never changes, so the centred label does not shift.
                repeat(3) { index ->
                    val dotColor = if (index < animatedDotCount) {
                        textColor
                    } else {
                        textColor.copy(alpha = 0f)
                    }
                    withStyle(SpanStyle(color = dotColor)) {
                        append(".")
                    }
                }
            }
            // Uses the same styling as the plain branch, so switching between the two variants
            // changes only the dots.
            Text(
                text = labelWithDynamicDots,
                modifier = Modifier.requiredWidth(150.dp),
                color = textColor,
                autoSize = shrinkToFit(STEP_LABEL_FONT_SIZE),
                fontSize = STEP_LABEL_FONT_SIZE,
                fontWeight = FontWeight(400),
                fontFamily = FontFamily(Font(Res.font.Poppins_Regular)),
                textAlign = TextAlign.Center,
                lineHeight = 16.8.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
