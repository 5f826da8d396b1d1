/*
 * Names a user's template, keeping all its widgets as one string.
 */
package com.veltanix.manager.features.app_database.entities

import java.util.UUID

data class TemplateEntity(
    val id: String,
    val userId: UUID,
    val name: String,
    val widgets: String,
)
