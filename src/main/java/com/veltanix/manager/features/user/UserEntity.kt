/*
 * Immutable snapshot of a signed-in user: the nullable token pair, profile fields, role names, and
 * per-product onboarding and prompt-decline records. Every field except the id and the tokens has
 * an empty default.
 */
package com.veltanix.manager.features.user

import java.util.UUID

data class UserEntity(
    val userId: UUID,
    val accessToken: String?,
    val refreshToken: String?,
    val email: String? = null,
    val djName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val isoCountry: String? = null,
    val pictureUrl: String? = null,
    val roles: List<String> = emptyList(),
    // Serials of the products this user has already been onboarded for.
    val onboardedProducts: List<String> = emptyList(),
    // Per-product count of declined "Link to account" prompts, keyed by product serial.
    val linkPromptDeclines: Map<String, Int> = emptyMap(),
)
