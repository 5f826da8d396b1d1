/*
 * Declares the user operations that return Result values, plus a StateFlow that holds the current
 * user, or null when there is none.
 */
package com.veltanix.manager.features.user

import java.io.File
import java.net.URI
import kotlin.Result
import kotlinx.coroutines.flow.StateFlow

/**
 * Service layer for user operations
 */
interface UserService {


    val currentUser: StateFlow<UserEntity?>

    suspend fun refreshCurrentUser(): Result<UserProfile>
    suspend fun updateCurrentUser(newUser: UserProfile): Result<UserProfile>

    suspend fun uploadProfilePicture(file: File): Result<URI>

    suspend fun deleteProfilePicture(): Result<Unit>
}
