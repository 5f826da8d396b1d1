/*
 * Ties a locally stored logo file to a user's UUID.
 */
package com.veltanix.manager.features.app_database.entities

import java.util.UUID

data class LogoEntity(
    val logoId: Long,
    val userId: UUID,
    val localFilePath: String,
    val enableAutoBackgroundColor: Boolean
)
