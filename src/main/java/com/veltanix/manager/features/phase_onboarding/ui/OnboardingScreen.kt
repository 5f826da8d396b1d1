/*
 * Drives the onboarding flow's user interface. The route composable gets the view model and exit
 * guard from Koin, starts onboarding for one receiver, and passes state flows and callbacks to a
 * screen that does not use Koin. The screen collects onboarding state and shows one of three
 * things: only the background while loading, an error panel with a restart button when onboarding
 * is unavailable, or stage content with an install progress bar when ready. A tutorial video
 * controller is created lazily and shared with the stage content. A fade-out alpha starts on the
 * dashboard action and is passed to descendants so their content fades together.
 */
package com.veltanix.manager.features.phase_onboarding.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

import com.veltanix.manager.features.app_dev.perf.TrackRecompositions
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_exit.restartApp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_onboarding.InstallProgress
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingAction
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingStage
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingState
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingViewModel
import com.veltanix.manager.features.phase_onboarding.ui.components.OnboardingBottomProgressBar
import com.veltanix.manager.features.phase_onboarding.ui.components.OnboardingStageContent
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.TutorialVideoController
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.createVideoEngine
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.PhaseManagerBackground
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import com.veltanix.manager.ui_components.phase.product.ProductVisual
import com.veltanix.manager.ui_components.window.LocalWindowFullscreen
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.dashboard_serial_number
import com.veltanix.phase_manager.resources.modal_loading_error
import com.veltanix.phase_manager.resources.onboarding_fail_description
import com.veltanix.phase_manager.resources.receiver
import com.veltanix.phase_manager.resources.settings_tab_system_status_button_restart

@Composable
fun OnboardingScreenRoute(
    serialNumber: String,
    productType: ProductFamily,
) {
    val viewModel = koinViewModel<OnboardingViewModel>()
    val guard = koinInject<CriticalOperationGuard>()
    // Keyed on serial number and product, so StartOnboarding is sent on first composition and
    // again only when one of them changes, not on every recomposition.
    LaunchedEffect(serialNumber, productType) {
        viewModel.dispatch(OnboardingAction.StartOnboarding(serialNumber, productType))
    }
    // The screen receives flows and plain callbacks rather than the view model, so any StateFlow
    // pair can drive it.
    OnboardingScreen(
        stateFlow = viewModel.state,
        installProgressFlow = viewModel.installProgress,
        dispatch = viewModel::dispatch,
        onRestartApp = guard::restartApp,
    )
}

@Composable
fun OnboardingScreen(
    stateFlow: StateFlow<OnboardingState>,
    installProgressFlow: StateFlow<InstallProgress>,
    dispatch: (OnboardingAction) -> Unit,
    onRestartApp: () -> Unit,
) {
    TrackRecompositions("onboarding.screen")
    // Collection pauses while the lifecycle is below STARTED. Reading value here recomposes the
    // whole screen on each new state.
    val state = stateFlow.collectAsStateWithLifecycle().value
    val scope = rememberCoroutineScope()
    // The Lazy object survives recomposition, but the controller and its video engine are built
    // only when stage content first reads value.
    val tutorialController = remember {
        lazy { TutorialVideoController(scope, createVideoEngine()) }
    }
    // The isInitialized check means that, if no tutorial was ever opened, leaving the screen does
    // not create an engine just to dispose it.
    DisposableEffect(tutorialController) {
        onDispose { if (tutorialController.isInitialized()) tutorialController.value.dispose() }
    }

    // Nothing in this code resets this flag. Once it is set, further actions are dropped and the
    // alpha below animates from 1 to 0 over 160 ms.
    var departing by remember { mutableStateOf(false) }
    val departureAlpha by animateFloatAsState(
        targetValue = if (departing) 0f else 1f,
        animationSpec = tween(durationMillis = 160),
        label = "onboarding departure",
    )

    // Descendants read this alpha to fade in step with the background and progress bar during
    // departure.
    CompositionLocalProvider(LocalOnboardingDepartureAlpha provides departureAlpha) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
        ) {
            // Only the background fades. The black Box behind it stays, so the screen ends black
            // when the alpha reaches 0.
            PhaseManagerBackground(modifier = Modifier.alpha(departureAlpha))
            when (val current = state) {
                // Loading draws nothing over the background.
                OnboardingState.Loading -> Unit
                is OnboardingState.Unavailable -> OnboardingUnavailableContent(
                    productType = current.productType,
                    receiverSerialNumber = current.serialNumber,
                    onRestartPhaseManagerClicked = onRestartApp,
                )
                is OnboardingState.Ready -> BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // Scale is derived from the space available to the ready layout and is
                    // recomputed when that size changes.
                    val scale = rememberOnboardingScale(maxWidth, maxHeight)
                    val windowFullscreen = LocalWindowFullscreen.current
                    // A missing fullscreen provider yields null, which counts as not fullscreen.
                    // Fullscreen window mode outside the Tutorials stage also does not count.
                    val isTutorialFullscreen =
                        windowFullscreen?.isOn() == true && current.stage is OnboardingStage.Tutorials

                    // Once the departure to the dashboard has started, further actions are ignored.
                    val handleAction: (OnboardingAction) -> Unit = remember(dispatch) {
                        { action ->
                            if (!departing) {
                                // The flag is set before dispatch, so once AccessDashboard has
                                // gone through, any later action is ignored. The remembered lambda
                                // reads departing through its state delegate, so it sees the
                                // current value even though it is cached per dispatch.
                                if (action == OnboardingAction.AccessDashboard) departing = true
                                dispatch(action)
                            }
                        }
                    }

                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // weight(1f) gives stage content all height left after the progress bar,
                        // so the bar stays at the bottom.
                        OnboardingStageContent(
                            state = current,
                            scale = scale,
                            videoController = tutorialController,
                            dispatch = handleAction,
                            modifier = Modifier.weight(1f),
                        )
                        // The bottom progress bar is hidden while a tutorial plays fullscreen.
                        if (!isTutorialFullscreen) {
                            // The bar receives the install progress flow itself and collects it
                            // there, so progress updates need not recompose this screen.
                            OnboardingBottomProgressBar(
                                installProgressFlow = installProgressFlow,
                                family = current.productType,
                                modifier = Modifier.alpha(departureAlpha),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shown when onboarding cannot proceed. Its only way out is restarting the app through the
 * callback passed in.
 */
@Composable
private fun OnboardingUnavailableContent(
    productType: ProductFamily,
    receiverSerialNumber: String,
    onRestartPhaseManagerClicked: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Caps the panel at 420 dp so the text wraps on wide windows. The outer Column keeps it
        // centred both ways.
        Column(
            modifier = Modifier.widthIn(max = 420.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ProductVisual(family = productType, size = 300.dp)
            Text(
                text = stringResource(Res.string.receiver).uppercase(),
                color = AppColors.grayLight,
                fontSize = 12.sp,
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
            )
            // Lets the user select and copy the serial number line.
            SelectionContainer {
                Text(
                    text = stringResource(Res.string.dashboard_serial_number, receiverSerialNumber),
                    color = AppColors.grayLight,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                )
            }
            Spacer(Modifier.height(20.dp))
            Text(
                text = stringResource(Res.string.modal_loading_error),
                fontSize = 22.sp,
                textAlign = TextAlign.Center,
                lineHeight = 30.8.sp,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = stringResource(Res.string.onboarding_fail_description),
                color = AppColors.grayLight,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.2.sp,
            )
            Spacer(Modifier.height(20.dp))
            // Calls the restart callback, which the route binds to the exit guard's restartApp.
            PhaseButton(
                text = stringResource(Res.string.settings_tab_system_status_button_restart),
                modifier = Modifier.height(36.dp),
                onClick = onRestartPhaseManagerClicked,
            )
        }
    }
}
