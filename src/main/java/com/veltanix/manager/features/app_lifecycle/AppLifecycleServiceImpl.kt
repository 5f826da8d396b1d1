/*
 * Keeps each lifecycle flag in a MutableStateFlow and exposes it read-only, so only the setters
 * change it; collectors are not notified when a setter writes the value already held.
 */
package com.veltanix.manager.features.app_lifecycle

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppLifecycleServiceImpl : AppLifecycleService {

    /**
     * Both flags start true, so collectors see the app as foreground and active before any setter
     * runs.
     */
    private val _isAppInForeground = MutableStateFlow(true)
    override val isAppInForeground: StateFlow<Boolean> = _isAppInForeground.asStateFlow()

    private val _isAppActive = MutableStateFlow(true)
    override val isAppActive = _isAppActive.asStateFlow()

    override fun setAppInForeground(isInForeground: Boolean) {
        _isAppInForeground.value = isInForeground
    }

    override fun setAppActive(isActive: Boolean) {
        _isAppActive.value = isActive
    }
}
