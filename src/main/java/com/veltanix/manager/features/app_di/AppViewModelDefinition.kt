/*
 * Builds the app-wide AppViewModel for Koin. An instance of this class has Koin's definition
 * shape, a function of the resolving Scope and a ParametersHolder, so it can be registered where a
 * definition lambda would go. Each call asks the scope for sixteen collaborators and passes them
 * to the constructor. Every invocation therefore yields a fresh view model wired to whatever the
 * scope provides at that moment.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app.redux.AppViewModel
import com.veltanix.manager.features.app_checks.PeriodicCheckRunner
import com.veltanix.manager.features.app_localization.AppLocaleService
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
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The result is typed as the concrete AppViewModel rather than the androidx ViewModel base that
 * the other definitions use, so callers can reach its own members without a cast.
 */
class AppViewModelDefinition : Function2<Scope, ParametersHolder, AppViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AppViewModel {
        // Arguments are resolved in the order written. If the scope has no definition for any
        // listed type, Koin's get throws and no view model is built, so every one of these
        // services must be declared in the module graph.
        return AppViewModel(
            navigator = scope.get<Navigator>(),
            phaseSelectionService = scope.get<PhaseSelectionService>(),
            userService = scope.get<UserService>(),
            appLocaleService = scope.get<AppLocaleService>(),
            appThemeService = scope.get<AppThemeService>(),
            deviceConflictService = scope.get<DeviceConflictService>(),
            onboardingEligibilityService = scope.get<OnboardingEligibilityService>(),
            userRepository = scope.get<UserRepository>(),
            linkService = scope.get<LinkService>(),
            registeredProductService = scope.get<RegisteredProductService>(),
            analyticsManager = scope.get<AnalyticsManager>(),
            myAccountProductsService = scope.get<MyAccountProductsService>(),
            themeContributors = scope.get<ThemeContributors>(),
            productSessionJobs = scope.get<ProductSessionJobs>(),
            appNoticeService = scope.get<AppNoticeService>(),
            periodicCheckRunner = scope.get<PeriodicCheckRunner>(),
        )
    }
}
