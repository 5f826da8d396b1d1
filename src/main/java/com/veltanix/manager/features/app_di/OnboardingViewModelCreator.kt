/*
 * Assembles the onboarding view model from ten collaborators resolved from the scope, covering
 * navigation, install, tutorials, notifications, app lifecycle and eligibility, and leaves the
 * injection parameters unused.
 */
package com.veltanix.manager.features.app_di

import androidx.lifecycle.ViewModel
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_onboarding.ProductOnboardings
import com.veltanix.manager.features.phase_onboarding.ProductTutorialsCatalog
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingViewModel
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OnboardingViewModelCreator : Function2<Scope, ParametersHolder, ViewModel> {
  /**
   * Each get call resolves its type when invoke runs, so the whole set is looked up again every
   * time Koin asks for this view model.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): ViewModel {
    // The coroutine scope sits second here but last in the other creators, so its position follows
    // this constructor's own parameter order rather than a shared convention.
    return OnboardingViewModel(
        scope.get<Navigator>(),
        scope.get<CoroutineScope>(),
        scope.get<AnalyticsManager>(),
        scope.get<OnboardingInstallService>(),
        scope.get<PhaseSelectionService>(),
        scope.get<ProductOnboardings>(),
        scope.get<ProductTutorialsCatalog>(),
        scope.get<NotificationManager>(),
        scope.get<AppLifecycleService>(),
        scope.get<OnboardingEligibilityService>()
    )
  }
}
