/*
 * The user's profile fields, without tokens or roles, as built by toUserProfile.
 */
package com.veltanix.manager.features.user

import java.util.UUID

data class UserProfile(
    val userId: UUID ,
    val email: String?,
    val djName: String?,
    val firstName: String?,
    val lastName: String?,
    val isoCountry: String?,
    val pictureUrl: String?
)
