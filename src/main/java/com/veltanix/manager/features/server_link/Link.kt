/*
 * Holds one link record: its id, the linked item's id, and creation and update times.
 */
package com.veltanix.manager.features.server_link

data class Link(
    val linkId: String,
    val linkedItemId: String,
    val createdAt: Long,
    val updatedAt: Long
)
