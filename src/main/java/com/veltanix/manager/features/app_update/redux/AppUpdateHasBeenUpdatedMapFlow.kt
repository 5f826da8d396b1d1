/*
 * Turns a flow of optional users into a flow of Booleans. Each collect call subscribes to source
 * again, and the values are mapped as they arrive.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.features.user.UserEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted user to whether a user is present.
class AppUpdateHasBeenUpdatedMapFlow(
    private val source: Flow<UserEntity?>
) : Flow<Boolean> {
    /**
     * Values are only pushed through the wrapping collector, so the source's timing and completion
     * pass through unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            collector = AppUpdateHasBeenUpdatedMapCollector(collector)
        )
    }
}
