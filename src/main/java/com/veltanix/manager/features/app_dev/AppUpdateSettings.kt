/*
 * Update state for dev settings; the defaults let JSON that lacks a field still decode.
 */
package com.veltanix.manager.features.app_dev

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateSettings(
    val isUpdateAvailable: Boolean = false,
    val currentVersion: String = "0.0.0",
    val repoVersion: String = "0.0.0",
    val behavior: String = "None",
)
