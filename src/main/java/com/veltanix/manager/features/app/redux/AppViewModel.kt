/*
 * Builds the app-wide store from an initial AppState, taken from the locale and theme services'
 * current state, plus middleware and enhancers. Enhancers watch service flows and dispatch
 * actions. Middleware reacts to those actions with navigation and side effects. reduce then
 * returns the current state for almost every action, so little of the app's behaviour lives in the
 * reducer itself. The middleware list is built from a lambda that receives a scope, which
 * LinkPromptMiddleware needs for its own work.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_checks.PeriodicCheckRunner
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_localization.UserPrefEnhancer
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_notice.AppNoticeService
import com.veltanix.manager.features.app_theme.AppThemeService
import com.veltanix.manager.features.app_theme.ThemeContributors
import com.veltanix.manager.features.device_conflict.DeviceConflictService
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.product.ProductSessionJobs
import com.veltanix.manager.utils.ReduxViewModel

/**
 * Every dependency is a plain constructor parameter, not a property, so it is used only to wire up
 * the initial state, middleware and enhancers and is not reachable afterwards.
 */
class AppViewModel(
    navigator: Navigator,
    phaseSelectionService: PhaseSelectionService,
    userService: UserService,
    appLocaleService: AppLocaleService,
    appThemeService: AppThemeService,
    deviceConflictService: DeviceConflictService,
    onboardingEligibilityService: OnboardingEligibilityService,
    userRepository: UserRepository,
    linkService: LinkService,
    registeredProductService: RegisteredProductService,
    analyticsManager: AnalyticsManager,
    myAccountProductsService: MyAccountProductsService,
    themeContributors: ThemeContributors,
    productSessionJobs: ProductSessionJobs,
    appNoticeService: AppNoticeService,
    periodicCheckRunner: PeriodicCheckRunner,
) : ReduxViewModel<AppState, AppAction, AppSideEffect>(
    AppState(
        appLocaleService.localeState,
        appThemeService.themeState
    ),
    { scope ->
        listOf(
            AppThemeMiddleware(appThemeService),
            DeviceConflictMiddleware(navigator),
            LinkPromptMiddleware(
                scope,
                userService,
                userRepository,
                linkService,
                registeredProductService,
                phaseSelectionService,
                analyticsManager,
                myAccountProductsService,
            )
        )
    },
    listOf(
        ProductSessionJobsEnhancer(productSessionJobs.all),
        PeriodicChecksEnhancer(periodicCheckRunner),
        AppThemeEnhancer(phaseSelectionService, themeContributors.all),
        UserPrefEnhancer(userService, appLocaleService),
        DeviceConflictEnhancer(deviceConflictService),
        AppNoticeEnhancer(appNoticeService),
        LinkPromptEnhancer(
            navigator,
            phaseSelectionService,
            onboardingEligibilityService,
            userService,
        )
    )
) {
    // The device conflict and link prompt actions leave state unchanged. Their effects come from
    // middleware, such as DeviceConflictMiddleware emitting dialog, snackbar or dismiss side
    // effects.
    override fun reduce(action: AppAction): AppState = when (action) {

        is AppAction.SetDeviceConflict,
        is AppAction.RequestProductLinkPrompt,
        is AppAction.WithdrawProductLinkPrompt,
            -> currentState

        is AppAction.ShowNotice -> {
            // The notice is delivered as a one-off side effect and not kept in AppState, so it
            // does not come back when the state is read again.
            emitSideEffect(AppSideEffect.ShowNotice(action.notice))
            currentState
        }

        else -> {
            // Any other action only logs a warning and keeps the current state, so an action that
            // no branch here handles is silently dropped apart from the log line.
            Logger.warn("AppViewModel -> TODO - implement dispatch action $action")
            currentState
        }
    }
}
