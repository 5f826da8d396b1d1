/*
 * Turns a flow of user entities into a flow of their IDs by routing the source through
 * MappedUserIdCollector on each collect.
 */
package com.veltanix.manager.features.user_my_account

import com.veltanix.manager.features.user.UserEntity

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedUserIdFlow(
    private val source: Flow<UserEntity?>,
) : Flow<UUID?> {

    override suspend fun collect(collector: FlowCollector<UUID?>) {
        val mappingCollector = MappedUserIdCollector(collector)
        source.collect(mappingCollector)
    }
}
