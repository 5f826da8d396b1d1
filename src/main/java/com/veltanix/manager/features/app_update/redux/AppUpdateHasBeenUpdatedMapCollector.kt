/*
 * Forwards one presence flag for each upstream value, in the same order: null becomes false and
 * any entity becomes true.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.features.user.UserEntity

import kotlinx.coroutines.flow.FlowCollector

class AppUpdateHasBeenUpdatedMapCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<UserEntity?> {
    override suspend fun emit(value: UserEntity?) {
        downstream.emit(value != null)
    }
}
