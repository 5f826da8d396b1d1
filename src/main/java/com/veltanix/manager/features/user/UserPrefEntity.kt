/*
 * Per-user preferences keyed by user id, with notifications off and monitoring prefs null by
 * default.
 */
package com.veltanix.manager.features.user

import java.util.UUID

data class UserPrefEntity(
    val userId : UUID,
    val preferredLocalisation: String?,
    val allowOsNotification : Boolean = false,
    /** The user's monitoring preferences in serialized form; null when none has been saved.
     *  Written by [UserRepository.updateMonitoringPrefs]. */
    val monitoringPrefs: String? = null
)
