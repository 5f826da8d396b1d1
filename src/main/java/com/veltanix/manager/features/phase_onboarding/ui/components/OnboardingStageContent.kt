/*
 * Shows the body of the onboarding screen in its Ready state. It picks one stage view from the
 * current stage and lays a back chevron over it. Most stage views get a dispatch lambda bound to
 * one fixed action, so each can only send that action. Tutorials alone gets the raw dispatch and
 * the lazy video controller. The chevron skips the vertical offset and fades with the departure
 * alpha from the composition local.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.veltanix.manager.features.phase_onboarding.redux.OnboardingAction
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingStage
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingState
import com.veltanix.manager.features.phase_onboarding.redux.hasPreviousStage
import com.veltanix.manager.features.phase_onboarding.ui.LocalOnboardingDepartureAlpha
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.TutorialVideoController
import com.veltanix.manager.features.phase_onboarding.ui.stages.ErrorContent
import com.veltanix.manager.features.phase_onboarding.ui.stages.FactoryDetectedContent
import com.veltanix.manager.features.phase_onboarding.ui.stages.SuccessContent
import com.veltanix.manager.features.phase_onboarding.ui.stages.TutorialsContent
import com.veltanix.manager.features.phase_onboarding.ui.stages.WrappingUpContent
import com.veltanix.manager.features.phase_onboarding.ui.stages.onboardingContentOffset
import com.veltanix.manager.ui_components.buttons.ArrowButtonType

import kotlin.Lazy

/**
 * The scale multiplies the stage offset before it becomes dp. For example, an offset of 12 at
 * scale 1.5 gives an 18.dp shift. The offset is computed on every recomposition, so it follows
 * changes to the product type.
 */
@Composable
fun OnboardingStageContent(
    state: OnboardingState.Ready,
    scale: Float,
    videoController: Lazy<TutorialVideoController>,
    dispatch: (OnboardingAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Vertical nudge applies only to the stage content, not to the back
    // chevron.
    val contentModifier = Modifier.offset(
        y = state.productType.onboardingContentOffset() * scale
    )

    // The Box fills all available space, so CenterStart on the chevron means the vertical middle
    // of the whole screen. Stage views start at the top-left unless they align themselves.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Binding the stage lets the smart cast hand the Tutorials and Success subtypes, with
        // their data, straight to their views.
        when (val stage = state.stage) {
            // Only this stage and WrappingUp, Success and Error receive contentModifier. Tutorials
            // is laid out without the vertical offset.
            OnboardingStage.FactoryDetected -> FactoryDetectedContent(
                state = state,
                scale = scale,
                onStartClicked = { dispatch(OnboardingAction.StartInstall) },
                modifier = contentModifier
            )
            is OnboardingStage.Tutorials -> TutorialsContent(
                stage = stage,
                productType = state.productType,
                videoController = videoController,
                dispatch = dispatch
            )
            // WrappingUp gets no dispatch, so this stage has no action of its own.
            OnboardingStage.WrappingUp -> WrappingUpContent(state, scale, contentModifier)
            is OnboardingStage.Success -> SuccessContent(
                state = state,
                stage = stage,
                scale = scale,
                onAccessDashboardClicked = { dispatch(OnboardingAction.AccessDashboard) },
                modifier = contentModifier
            )
            // From Error, the only stage action is RetryInstall. The chevron, when shown, still
            // allows PreviousStep.
            OnboardingStage.Error -> ErrorContent(
                state = state,
                scale = scale,
                onRestartUpdateClicked = { dispatch(OnboardingAction.RetryInstall) },
                modifier = contentModifier
            )
        }

        // Back to the previous stage. Hidden on the Tutorials stage and where
        // there is no previous stage.
        if (state.stage !is OnboardingStage.Tutorials && hasPreviousStage(state.stage)) {
            // The chevron is declared after the stage view, so it draws above it.
            StepChevron(
                type = ArrowButtonType.Back,
                contentDescription = "Previous step",
                onClick = { dispatch(OnboardingAction.PreviousStep) },
                // Fades out with the screen during departure.
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .alpha(LocalOnboardingDepartureAlpha.current),
                false
            )
        }
    }
}
