/*
 * Forwards the device conflict service's state into the store. Each emission becomes a
 * SetDeviceConflict action carrying the conflict, or null when the state is not a Conflict.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.device_conflict.DeviceConflictService
import com.veltanix.manager.features.device_conflict.DeviceConflictState
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class DeviceConflictEnhancer(
    private val deviceConflictService: DeviceConflictService,
) : Enhancer<AppAction, AppState> {
    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (AppAction) -> Unit,
        state: StateFlow<AppState>
    ) {
        // Collection runs in the scope passed to onCreate, so it ends when that scope is
        // cancelled. A null conflict is what DeviceConflictMiddleware turns into a dismiss.
        deviceConflictService.conflictState
            .onEach { dispatch(AppAction.SetDeviceConflict(it as? DeviceConflictState.Conflict)) }
            .launchIn(scope)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
