/*
 * Builds the AppUpdateViewModel for Koin by taking each of its ten collaborators from the given
 * scope: navigation, notifications, lifecycle, update service, locale, app info, user, boot
 * routing, phase selection and JSON. The parameters passed by the caller are ignored, so every
 * dependency must already be registered in the scope.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.routing.BootCoordinator
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.app_update.redux.AppUpdateViewModel
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user.UserService
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin singleton definition that resolves all AppUpdateViewModel dependencies from the scope.
class AppUpdateViewModelDefinition : Function2<Scope, ParametersHolder, AppUpdateViewModel> {
    /**
     * Koin's get throws if any of these types is not registered, so a missing registration fails
     * when the view model is resolved.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AppUpdateViewModel {
        // The arguments are positional, so their order must match the constructor's parameter
        // order.
        return AppUpdateViewModel(
            scope.get<Navigator>(),
            scope.get<NotificationManager>(),
            scope.get<AppLifecycleService>(),
            scope.get<AppUpdateService>(),
            scope.get<AppLocaleService>(),
            scope.get<AppInfoRepository>(),
            scope.get<UserService>(),
            scope.get<BootCoordinator>(),
            scope.get<PhaseSelectionService>(),
            scope.get<Json>(),
        )
    }
}
