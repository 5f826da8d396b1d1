/*
 * Turns a nullable user stream into a boolean stream, emitting once for every upstream value.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.user.UserEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits true whenever a user entity is present.
class UserLoggedInFlow(
    private val source: Flow<UserEntity?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Consecutive equal results are emitted again, not deduplicated.
        source.collect { user ->
            collector.emit(user != null)
        }
    }
}
