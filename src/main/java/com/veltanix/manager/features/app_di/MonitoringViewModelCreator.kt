/*
 * Builds the monitoring view model from the monitoring service, its preferences service and its
 * catalog, each fetched by type from the scope. Unlike the other creators it resolves no coroutine
 * scope, so the view model receives none from here.
 */
package com.veltanix.manager.features.app_di

import androidx.lifecycle.ViewModel
import com.veltanix.manager.features.phase_monitoring.MonitoringService
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsService
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MonitoringViewModelCreator : Function2<Scope, ParametersHolder, ViewModel> {
  override fun invoke(scope: Scope, it: ParametersHolder): ViewModel {
    return MonitoringViewModel(
        scope.get<MonitoringService>(),
        scope.get<MonitoringPrefsService>(),
        scope.get<MonitoringCatalog>()
    )
  }
}
