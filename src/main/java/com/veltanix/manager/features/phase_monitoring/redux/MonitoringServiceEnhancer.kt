/*
 * Forwards preference and monitoring-service updates into the store as actions. onCreate starts
 * one coroutine per source in the supplied scope, and each one wraps every emitted value in the
 * matching MonitoringAction and passes it to dispatch. The collectors live as long as that scope
 * does, so cancelling the scope is what stops them.
 */
package com.veltanix.manager.features.phase_monitoring.redux

import com.veltanix.manager.features.phase_monitoring.MonitoringService
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsService
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class MonitoringServiceEnhancer(
    private val monitoringService: MonitoringService,
    private val prefsService: MonitoringPrefsService,
): Enhancer<MonitoringAction, MonitoringState> {

    override fun onCreate(scope: CoroutineScope, dispatch: (MonitoringAction) -> Unit, state: StateFlow<MonitoringState>) {
        // Each source gets its own launch because collect suspends until its flow completes, so
        // collecting them in turn inside one coroutine would leave the later sources unobserved.
        scope.launch {
            prefsService.state.collect {
                dispatch(MonitoringAction.PrefsChanged(it))
            }
        }

        scope.launch {
            monitoringService.session.collect {
                dispatch(MonitoringAction.SessionChanged(it))
            }
        }

        scope.launch {
            monitoringService.devices.collect {
                dispatch(MonitoringAction.DevicesChanged(it))
            }
        }

        scope.launch {
            monitoringService.preview.collect {
                dispatch(MonitoringAction.PreviewChanged(it))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
