/*
 * Chooses a notification delegate by desktop OS and forwards every call to it. Where no delegate
 * exists, the calls do nothing and the status is fixed.
 */
package com.veltanix.manager.features.os_notifications

import com.veltanix.manager.features.os_notifications.NotificationManager.PermissionStatus
import com.veltanix.manager.utils.DesktopPlatform

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NotificationManagerImpl : NotificationManager {

    /**
     * Chosen once, when the object is constructed. On macOS this runs MacOsNotificationManager's
     * init, which registers the callback and sends the first request immediately.
     */
    private val delegate: NotificationManager? = when (DesktopPlatform.current) {
        DesktopPlatform.MacOS -> MacOsNotificationManager()
        DesktopPlatform.Windows -> WindowsNotificationManager()
        else -> null
    }

    /**
     * Platforms without an OS permission surface report [PermissionStatus.Authorized],
     * so notifications behave as usual elsewhere.
     */
    override val permissionStatus: StateFlow<PermissionStatus> = delegate?.permissionStatus
        ?: MutableStateFlow(PermissionStatus.Authorized).asStateFlow()

    override fun showNotification(
        title: String,
        message: String,
    ) = delegate?.showNotification(title, message) ?: Unit

    override fun refreshPermissionStatus() = delegate?.refreshPermissionStatus() ?: Unit

    override fun openPermissionSettings() = delegate?.openPermissionSettings() ?: Unit
}
