/*
 * Adapts a collector of UUIDs to accept user entities, forwarding each entity's userId, or null
 * when the entity is null.
 */
package com.veltanix.manager.features.user_my_account

import com.veltanix.manager.features.user.UserEntity

import java.util.UUID

import kotlinx.coroutines.flow.FlowCollector

class MappedUserIdCollector(
    private val downstream: FlowCollector<UUID?>,
) : FlowCollector<UserEntity?> {

    override suspend fun emit(value: UserEntity?) {
        val userId = value?.userId
        downstream.emit(userId)
    }
}
