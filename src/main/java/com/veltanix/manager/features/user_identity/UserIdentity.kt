/*
 * Bundles a user's id, their roles and their access and refresh tokens.
 */
package com.veltanix.manager.features.user_identity

import java.util.UUID

data class UserIdentity(
    val userId: UUID,
    val userRoles: List<String>,
    val accessToken: String,
    val refreshToken: String
)
