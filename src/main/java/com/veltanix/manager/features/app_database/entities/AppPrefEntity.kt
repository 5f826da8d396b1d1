/*
 * Holds per-installation preferences; id defaults to zero, localisation optional.
 */
package com.veltanix.manager.features.app_database.entities

data class AppPrefEntity(
    val id: Int = 0,

    val installationId: String,
    val lastAppVersion: String?,
    val preferredLocalisation: String? = null
)
