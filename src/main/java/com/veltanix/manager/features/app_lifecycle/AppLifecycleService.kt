/*
 * Declares observable flags for whether the app is in the foreground and active, each with a
 * setter.
 */
package com.veltanix.manager.features.app_lifecycle

import kotlinx.coroutines.flow.StateFlow

interface AppLifecycleService {
    val isAppInForeground: StateFlow<Boolean>
    val isAppActive: StateFlow<Boolean>

    fun setAppInForeground(isInForeground: Boolean)
    fun setAppActive(isActive: Boolean)
}
