/*
 * Builds the current-user registry path that holds notification settings for the given aumid.
 */
package com.veltanix.manager.features.os_notifications

object WindowsToastRegistry {
    fun appSettingsKey(aumid: String) = "Software\\Microsoft\\Windows\\CurrentVersion\\Notifications\\Settings\\$aumid"
}
