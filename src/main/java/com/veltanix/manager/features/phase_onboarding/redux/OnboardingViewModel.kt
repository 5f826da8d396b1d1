/*
 * Reduces onboarding actions into an OnboardingState that starts as Loading. Device readiness,
 * user navigation and install results move a Ready state through its stages. Actions also pass
 * through the analytics middleware and OnboardingMiddleware, which are built here with the
 * navigator, install, selection, notification, lifecycle and eligibility services. Enhancers built
 * from the install and phase selection services are attached to the store as well. The reducer
 * reads install progress straight from installService when it runs. Its only side effect is
 * lastTutorialTab, which every Ready-producing branch updates whenever the resulting stage is
 * Tutorials, so PreviousStep can later reopen that tab.
 */
package com.veltanix.manager.features.phase_onboarding.redux

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.phase_onboarding.InstallProgress
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_onboarding.ProductOnboardings
import com.veltanix.manager.features.phase_onboarding.ProductTutorialsCatalog
import com.veltanix.manager.features.phase_onboarding.stepCountOrDefault
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.utils.Effect
import com.veltanix.manager.utils.ReduxViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Owns the onboarding state machine. Advances through tutorials and the install screen on user input.
 */
class OnboardingViewModel(
    navigator: Navigator,
    externalScope: CoroutineScope,
    analyticsManager: AnalyticsManager,
    private val installService: OnboardingInstallService,
    phaseSelectionService: PhaseSelectionService,
    productOnboardings: ProductOnboardings,
    private val productTutorials: ProductTutorialsCatalog,
    notificationManager: NotificationManager,
    appLifecycleService: AppLifecycleService,
    onboardingEligibilityService: OnboardingEligibilityService,
) : ReduxViewModel<OnboardingState, OnboardingAction, Effect>(
    OnboardingState.Loading,
    middlewares = {
        buildList {
            // The analytics middleware gets externalScope, while OnboardingMiddleware gets the
            // scope passed into this lambda as it.
            add(OnboardingAnalyticsMiddleware(externalScope, analyticsManager))
            add(
                OnboardingMiddleware(
                    coroutineScope = it,
                    navigator = navigator,
                    installService = installService,
                    phaseSelectionService = phaseSelectionService,
                    productOnboardings = productOnboardings,
                    notificationManager = notificationManager,
                    appLifecycleService = appLifecycleService,
                    onboardingEligibilityService = onboardingEligibilityService,
                ),
            )
        }
    },
    enhancers = listOf(
        InstallProgressEnhancer(installService),
        OnboardingDeviceConnectionEnhancer(phaseSelectionService, installService),
    ),
) {
    // Exposes the install service's progress flow as is, so observers can follow install progress
    // apart from OnboardingState.
    val installProgress: StateFlow<InstallProgress> = installService.progress

    /** Last tutorial tab shown; used when stepping back into the tutorials. */
    private var lastTutorialTab: DjSoftware = DjSoftware.SERATO

    // The step count comes from stepCountOrDefault applied to the catalog entry for this Ready
    // state's productType.
    private fun OnboardingState.Ready.getStepCount(): Int = productTutorials.of(productType).stepCountOrDefault()

    // Branches that need a Ready state return currentState unchanged when the state is Loading,
    // Unavailable or otherwise not Ready.
    override fun reduce(action: OnboardingAction): OnboardingState = when (action) {
        is OnboardingAction.DeviceReady -> OnboardingState.Ready(
            serialNumber = action.serialNumber,
            productType = action.productType,
            stage = if (installService.progress.value is InstallProgress.Running) {
                // If an install is already Running when the device reports ready, the stage goes
                // straight to WrappingUp instead of starting at FactoryDetected.
                OnboardingStage.WrappingUp
            } else {
                OnboardingStage.FactoryDetected
            },
        )

        is OnboardingAction.DeviceUnavailable -> OnboardingState.Unavailable(
            serialNumber = action.serialNumber,
            productType = action.productType,
        )

        // DeviceDisconnected, StartOnboarding, VideoFailed and AccessDashboard are handed to
        // unhandled rather than given a new state here.
        OnboardingAction.DeviceDisconnected -> unhandled(action)

        // Tutorials always begin at step 1 on the SERATO tab, whatever lastTutorialTab held
        // before.
        OnboardingAction.StartInstall -> (currentState as? OnboardingState.Ready)?.run {
            copy(stage = OnboardingStage.Tutorials(1, DjSoftware.SERATO))
                .also { next -> (next.stage as? OnboardingStage.Tutorials)?.let { lastTutorialTab = it.tab } }
        } ?: currentState

        is OnboardingAction.StartOnboarding -> unhandled(action)

        // WrappingUp is not a Tutorials stage, so the following also leaves lastTutorialTab
        // untouched.
        OnboardingAction.RetryInstall -> (currentState as? OnboardingState.Ready)?.run {
            copy(stage = OnboardingStage.WrappingUp)
                .also { next -> (next.stage as? OnboardingStage.Tutorials)?.let { lastTutorialTab = it.tab } }
        } ?: currentState

        // MediaEnded advances exactly like NextStep. advanceStage gets the current install
        // progress snapshot along with the stage and step count.
        OnboardingAction.NextStep,
        OnboardingAction.MediaEnded,
        -> (currentState as? OnboardingState.Ready)?.run {
            // Only stage changes; serialNumber and productType carry over through copy.
            copy(
                stage = advanceStage(
                    stage,
                    getStepCount(),
                    installService.progress.value,
                ),
            ).also { next ->
                (next.stage as? OnboardingStage.Tutorials)
                    ?.let { lastTutorialTab = it.tab }
            }
        } ?: currentState

        // A null from retreatStage means there is no earlier stage, so the elvis keeps the current
        // one. lastTutorialTab lets a step back into the tutorials reopen the last tab shown.
        OnboardingAction.PreviousStep -> (currentState as? OnboardingState.Ready)?.run {
            copy(
                stage = retreatStage(
                    stage,
                    getStepCount(),
                    lastTutorialTab,
                ) ?: stage,
            ).also { next ->
                (next.stage as? OnboardingStage.Tutorials)
                    ?.let { lastTutorialTab = it.tab }
            }
        } ?: currentState

        is OnboardingAction.VideoFailed -> unhandled(action)

        is OnboardingAction.SelectTab -> (currentState as? OnboardingState.Ready)?.run {
            // A tab selection outside the Tutorials stage leaves the state's stage as it was.
            copy(
                stage = if (stage is OnboardingStage.Tutorials) {
                    // Only the tab changes, so the tutorial step number is kept.
                    stage.copy(tab = action.tab)
                } else {
                    stage
                },
            ).also { next -> (next.stage as? OnboardingStage.Tutorials)?.let { lastTutorialTab = it.tab } }
        } ?: currentState

        OnboardingAction.AccessDashboard -> unhandled(action)

        is OnboardingAction.InstallFinished -> (currentState as? OnboardingState.Ready)?.run {
            // The next stage depends on the current stage and on the success and
            // wasAlreadyUpToDate flags reported by the finished install.
            copy(
                stage = stageAfterInstallFinished(
                    stage,
                    action.success,
                    action.wasAlreadyUpToDate,
                ),
            ).also { next -> (next.stage as? OnboardingStage.Tutorials)?.let { lastTutorialTab = it.tab } }
        } ?: currentState
    }
}
