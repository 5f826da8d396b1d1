/*
 * Defines the platform-neutral notification contract: show a notification, refresh and observe
 * authorization status, and open settings. MacOsNotificationManager and NotificationManagerImpl
 * implement it.
 */
package com.veltanix.manager.features.os_notifications

import kotlinx.coroutines.flow.StateFlow

interface NotificationManager {
    fun showNotification(title: String, message: String)

    /**
     * Returns nothing. Any result arrives later through permissionStatus, possibly asynchronously.
     */
    fun refreshPermissionStatus()

    /** Opens the OS settings pane where the user can grant notification permission. */
    fun openPermissionSettings()

    /**
     * Holds the latest known authorization status for observers.
     */
    val permissionStatus: StateFlow<PermissionStatus>

    enum class PermissionStatus {
        /** The status has not been confirmed by the platform yet. */
        Unknown,

        /** The user has not answered the OS permission prompt yet. */
        NotDetermined,

        /** The user denied notification permission. */
        Denied,

        /** The system grant is full authorization. */
        Authorized,

        /** The system grant is provisional. */
        Provisional,
    }
}
