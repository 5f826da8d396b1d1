/*
 * Storage contract for the current user and their preferences. It offers a reactive flow and a
 * one-shot read of the current user, writes of profile and identity, profile picture storage, and
 * per-user preference updates. The onboarding and prompt-decline calls take only a product serial
 * and act on the current user.
 */
package com.veltanix.manager.features.user

import com.veltanix.manager.features.user_identity.UserIdentity

import java.net.URI
import java.util.UUID

import kotlinx.coroutines.flow.Flow

import org.jetbrains.skia.Image

interface UserRepository {
    val currentUserFlow: Flow<UserEntity?>
    suspend fun getCurrentUser(): UserEntity?
    suspend fun writeUserProfile(userProfile: UserProfile)
    /**
     * Returns the resulting user entity to the caller.
     */
    suspend fun writeUserIdentity(userIdentity: UserIdentity): UserEntity
    /**
     * Removes the stored identity of the user with [userId].
     */
    suspend fun deleteUserIdentity(userId: UUID)
    /**
     * Returns the URI where the saved image can be found.
     */
    suspend fun saveProfilePicture(userId: UUID, image: Image): URI
    suspend fun deleteProfilePicture(userId: UUID)
    suspend fun getUserPref(userId: UUID): UserPrefEntity?
    suspend fun updatePreferredLocalisation(userId: UUID, value: String)
    // Stores the user's monitoring preferences ([UserPrefEntity.monitoringPrefs]).
    suspend fun updateMonitoringPrefs(userId: UUID, value: String)
    /** Marks the product with [serialNumber] as onboarded for the current user. */
    suspend fun markProductOnboarded(serialNumber: String)
    /**
     * Records one decline of the "Link to account" prompt for [serialNumber].
     */
    suspend fun recordLinkPromptDeclined(serialNumber: String)
}
