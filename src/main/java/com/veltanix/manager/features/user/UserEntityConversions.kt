/*
 * Converts a stored user into auth tokens or a profile, and checks its roles.
 */
package com.veltanix.manager.features.user

import io.ktor.client.plugins.auth.providers.BearerTokens

/**
 * A null user or a null access token yields null.
 */
fun UserEntity?.toBearerTokens(): BearerTokens? {
    return if (this != null && accessToken != null)
        BearerTokens(accessToken, refreshToken) else null
}

fun UserEntity.toUserProfile() = UserProfile(userId, email, djName, firstName, lastName, isoCountry, pictureUrl)

fun UserEntity.hasAdvancedRole(): Boolean {
    return roles.contains("ADVANCED")
}
