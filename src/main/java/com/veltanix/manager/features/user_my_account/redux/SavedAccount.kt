/*
 * Pairs a saved user profile with the serial numbers that failed to save.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.features.user.UserProfile

internal data class SavedAccount(
    val profile: UserProfile,
    val failedSerialNumbers: Set<String>
)
