/*
 * Renders the onboarding tutorial stage: a header with a step counter and title, a DJ software tab
 * row shown only on the last step, and a video player with back and next chevrons.
 * TutorialsContent looks up the product's tutorials and passes them to TutorialsLayout, which
 * reads the window's fullscreen state and picks the layout. The stage's step and tab flow in and
 * choose the video URL, player key, subtitles and header text. User input flows out only as
 * OnboardingAction values through dispatch. Fullscreen hides the header and chevrons, drops the
 * padding and turns the background black.
 */
package com.veltanix.manager.features.phase_onboarding.ui.stages

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.OnboardingVideos
import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_onboarding.hasDjSoftwareTabsOrDefault
import com.veltanix.manager.features.phase_onboarding.rememberProductTutorials
import com.veltanix.manager.features.phase_onboarding.stepCountOrDefault
import com.veltanix.manager.features.phase_onboarding.redux.DjSoftware
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingAction
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingStage
import com.veltanix.manager.features.phase_onboarding.redux.hasPreviousStage
import com.veltanix.manager.features.phase_onboarding.ui.fullscreenVideoSize
import com.veltanix.manager.features.phase_onboarding.ui.videoAreaSize
import com.veltanix.manager.features.phase_onboarding.ui.components.StepChevron
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.TutorialVideoController
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.VideoPlayer
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles.rememberSubtitleTrack
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.buttons.ArrowButtonType
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import com.veltanix.manager.ui_components.tabs.PhasePillTabRow
import com.veltanix.manager.ui_components.window.LocalWindowFullscreen
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.onboarding_step_counter
import com.veltanix.phase_manager.resources.onboarding_tutorial_step_1_title
import com.veltanix.phase_manager.resources.onboarding_tutorial_step_2_title
import com.veltanix.phase_manager.resources.onboarding_tutorial_step_3_no_tabs_title
import com.veltanix.phase_manager.resources.onboarding_tutorial_step_3_title
import com.veltanix.phase_manager.resources.Poppins_Regular

import org.jetbrains.compose.resources.Font
import org.jetbrains.compose.resources.stringResource

/**
 * Entry point that resolves the tutorials for productType and delegates everything else to
 * TutorialsLayout.
 */
@Composable
@Suppress("LocalVariableName", "ConstPropertyName")
fun TutorialsContent(
    stage: OnboardingStage.Tutorials,
    productType: ProductFamily,
    videoController: Lazy<TutorialVideoController>,
    dispatch: (OnboardingAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val tutorials = rememberProductTutorials(productType)
    TutorialsLayout(
        stage = stage,
        productType = productType,
        tutorials = tutorials,
        videoController = videoController,
        dispatch = dispatch,
        modifier = modifier,
    )
}

/** Tutorial layout with injectable [tutorials]. */
@Composable
@Suppress("LocalVariableName", "ConstPropertyName")
internal fun TutorialsLayout(
    stage: OnboardingStage.Tutorials,
    productType: ProductFamily,
    tutorials: ProductTutorials?,
    videoController: Lazy<TutorialVideoController>,
    dispatch: (OnboardingAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The fullscreen holder may be absent; with no provider isFullscreen is false and the windowed
    // layout is used.
    val fullscreen = LocalWindowFullscreen.current
    val isFullscreen = fullscreen?.isOn() == true
    // Leaving this stage collapses fullscreen so it doesn't stick around.
    DisposableEffect(fullscreen) {
        onDispose { fullscreen?.set(false) }
    }
    // Top and bottom insets apply only outside fullscreen, so the video area can take the whole
    // window when fullscreen is on.
    Column(
        modifier = modifier
            .fillMaxSize()
            .then(
                if (isFullscreen) Modifier.background(Color.Black)
                else Modifier.padding(top = HEADER_TOP_INSET, bottom = STAGE_BOTTOM_INSET)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The header, and with it the tab row, is left out entirely in fullscreen rather than
        // hidden, so it takes no space.
        if (!isFullscreen) {
            TutorialHeader(
                stage = stage,
                productType = productType,
                tutorials = tutorials,
                dispatch = dispatch,
            )
        }

        // weight(1f) gives the video box all the height left after the header, and its constraints
        // then size the video.
        BoxWithConstraints(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // The container size is the box's maximum constraints. It is recomputed whenever the
            // box is remeasured, so window resizes change videoSize.
            val containerSize = DpSize(maxWidth, maxHeight)
            val videoSize = if (isFullscreen) {
                fullscreenVideoSize(containerSize)
            } else {
                videoAreaSize(containerSize)
            }
            // The URL depends on both the stage and the product's tutorials, so changing tab on
            // the last step can switch videos.
            val url = OnboardingVideos.urlFor(stage, tutorials)
            // Pairing step with tab gives each tab of a step its own key as well as each step, so
            // a tab change is keyed like a step change.
            val playerKey = stage.step to stage.tab
            // Reading the Lazy here creates the controller the first time this box composes. Later
            // reads reuse the same instance.
            val controller = videoController.value

            // Playback outcomes are reported only as actions: end of media becomes MediaEnded and
            // any error is wrapped in VideoFailed.
            VideoPlayer(
                url = url,
                controller = controller,
                onMediaEnded = { dispatch(OnboardingAction.MediaEnded) },
                onVideoFailed = { dispatch(OnboardingAction.VideoFailed(it)) },
                videoHeight = videoSize.height,
                // Fullscreen drops the 12dp rounding so the frame fills the box.
                modifier = Modifier
                    .width(videoSize.width)
                    .then(if (isFullscreen) Modifier else Modifier.clip(RoundedCornerShape(12.dp)))
                    .background(Color.Black),
                mediaKey = playerKey,
                subtitles = rememberSubtitleTrack(
                    tutorials = tutorials,
                    step = stage.step,
                    tab = stage.tab,
                ),
            )

            // The back chevron appears only outside fullscreen when the reducer's hasPreviousStage
            // says there is a stage to return to.
            if (!isFullscreen && hasPreviousStage(stage)) {
                StepChevron(
                    type = ArrowButtonType.Back,
                    contentDescription = "Previous step",
                    onClick = { dispatch(OnboardingAction.PreviousStep) },
                    modifier = Modifier.align(Alignment.CenterStart),
                    isPrimary = false,
                )
            }

            // The next chevron shows on every step outside fullscreen, including the last, and
            // only dispatches NextStep.
            if (!isFullscreen) {
                StepChevron(
                    type = ArrowButtonType.Next,
                    contentDescription = "Next step",
                    onClick = { dispatch(OnboardingAction.NextStep) },
                    modifier = Modifier.align(Alignment.CenterEnd),
                )
            }
        }
    }
}

@Composable
private fun TutorialHeader(
    stage: OnboardingStage.Tutorials,
    productType: ProductFamily,
    tutorials: ProductTutorials?,
    dispatch: (OnboardingAction) -> Unit,
) {
    // Only the step is animated, so switching tabs leaves the heading still. Direction comes from
    // comparing steps: going from 2 to 3 slides forward, and going from 3 to 2 slides back.
    AnimatedContent(
        targetState = stage.step,
        transitionSpec = { stepTransition(forward = targetState > initialState) },
        label = "onboarding tutorial heading",
    ) { step ->
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The counter string gets the current step and the total from stepCountOrDefault as
            // its two arguments.
            Text(
                text = stringResource(
                    Res.string.onboarding_step_counter,
                    step,
                    tutorials.stepCountOrDefault(),
                ),
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamily(Font(Res.font.Poppins_Regular)),
                letterSpacing = 1.4.sp,
                textAlign = TextAlign.Center,
                lineHeight = 19.6.sp,
            )
            // The title follows the animated step value rather than stage.step, so the outgoing
            // and incoming headings each keep their own text during the transition.
            Text(
                text = tutorialTitle(
                    step = step,
                    productType = productType,
                    hasDjSoftwareTabs = tutorials.hasDjSoftwareTabsOrDefault(),
                ),
                color = Color.White,
                fontSize = 30.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamily(Font(Res.font.Poppins_Regular)),
                textAlign = TextAlign.Center,
                lineHeight = 42.sp,
            )
        }
    }

    Spacer(Modifier.height(HEADER_GAP))

    // Without DJ software tabs the tab row's box and its gap are skipped, and the video area gets
    // that height instead.
    if (tutorials.hasDjSoftwareTabsOrDefault()) {
        // The box keeps TAB_ROW_HEIGHT on every step even when no tabs are drawn, so the video
        // area does not jump in size when reaching the last step.
        Box(
            modifier = Modifier.height(TAB_ROW_HEIGHT),
            contentAlignment = Alignment.Center,
        ) {
            // Tabs are offered only on the final step, the one whose number equals the step count.
            if (stage.step == tutorials.stepCountOrDefault()) {
                PhasePillTabRow(
                    items = DjSoftware.entries,
                    selectedItem = stage.tab,
                    onItemSelected = { dispatch(OnboardingAction.SelectTab(it)) },
                    modifier = Modifier.width(TAB_ROW_WIDTH),
                    itemLabel = { it.displayName },
                    pillColor = MaterialTheme.colorScheme.primary,
                )
            }
        }

        Spacer(Modifier.height(TAB_ROW_GAP))
    }
}

/**
 * Builds the slide-and-fade used by the header. Content moves a third of its width: with a 300 px
 * width going forward, the new heading enters from +100 px and the old one leaves toward -100 px.
 * Going back, both signs flip. Slide and fade both last 460 ms.
 */
private fun AnimatedContentTransitionScope<Int>.stepTransition(forward: Boolean): ContentTransform {
    val distance = 3
    val duration = 460
    val slideSpec = tween<IntOffset>(durationMillis = duration)
    val fadeSpec = tween<Float>(durationMillis = duration)
    val direction = if (forward) 1 else -1
    return (slideInHorizontally(slideSpec) { fullWidth ->
        direction * fullWidth / distance
    } + fadeIn(fadeSpec)).togetherWith(
        slideOutHorizontally(slideSpec) { fullWidth ->
            -direction * fullWidth / distance
        } + fadeOut(fadeSpec),
    )
}

/**
 * Steps 1 and 2 have fixed titles. Any other step, including 3 and anything beyond or below, uses
 * the tab variant or the no-tabs variant that inserts the product's display name.
 */
@Composable
private fun tutorialTitle(
    step: Int,
    productType: ProductFamily,
    hasDjSoftwareTabs: Boolean,
): String = when {
    step == 1 -> stringResource(Res.string.onboarding_tutorial_step_1_title)
    step == 2 -> stringResource(Res.string.onboarding_tutorial_step_2_title)
    hasDjSoftwareTabs -> stringResource(Res.string.onboarding_tutorial_step_3_title)
    else -> {
        stringResource(
            Res.string.onboarding_tutorial_step_3_no_tabs_title,
            productType.displayName,
        )
    }
}

/**
 * Fixed header dimensions in dp. The tab row height and width and the two gaps only apply in the
 * windowed layout.
 */
private val TAB_ROW_HEIGHT = 33.dp
private val TAB_ROW_WIDTH = 446.dp
private val HEADER_TOP_INSET = 60.dp
private val HEADER_GAP = 25.dp
private val TAB_ROW_GAP = 16.dp
private val STAGE_BOTTOM_INSET = 24.dp
