/*
 * Bridges AWT window events into app services for as long as a Compose tree shows a given window.
 * A DisposableEffect keyed on the window registers a focus listener, a resize listener and a
 * global active-window listener. It sets the active state once right after registering them, and
 * on dispose it removes all three listeners and cancels any pending resize job. Focus changes
 * drive foreground state and permission refreshes, while resizes update the remembered size and
 * send one debounced analytics event.
 */
package com.veltanix.manager.ui_components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_wifi.WifiAnalyzer
import com.veltanix.manager.features.os_notifications.NotificationManager
import java.awt.KeyboardFocusManager
import java.awt.Window
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener
import java.beans.PropertyChangeListener
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Observes the AWT window attached to the current Compose tree and forwards desktop lifecycle signals into the app.
 *
 * Platform behavior:
 * - JVM desktop: listens to focus and active-window changes plus resize events, then refreshes OS state and analytics.
 */
@Composable
fun WindowLifecycleListener(window: Window) {
    val analyticsManager = koinInject<AnalyticsManager>()
    val appLifecycleService = koinInject<AppLifecycleService>()
    val notificationManager = koinInject<NotificationManager>()
    val wifiAnalyzer = koinInject<WifiAnalyzer>()
    val coroutineScope = rememberCoroutineScope()

    var windowSize by remember { mutableStateOf(window.width to window.height) }
    var resizeJob by remember { mutableStateOf<Job?>(null) }

    // Logging runs in the scope from rememberCoroutineScope, so events still in flight are
    // cancelled once this composable leaves the composition.
    fun sendEvent(
        eventType: String,
        properties: Map<String, String>
    ) {
        coroutineScope.launch {
            analyticsManager.logEvent(eventType, properties)
        }
    }

    DisposableEffect(window) {
        val windowFocusListener = object : WindowFocusListener {
            override fun windowGainedFocus(e: WindowEvent?) {
                // Both permission statuses are re-read on every focus gain, not only when the
                // listener is first attached.
                appLifecycleService.setAppInForeground(true)
                notificationManager.refreshPermissionStatus()
                wifiAnalyzer.refreshLocationPermissionStatus()
            }

            override fun windowLostFocus(e: WindowEvent?) {
                appLifecycleService.setAppInForeground(false)
            }
        }

        val componentListener = object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent?) {
                windowSize = window.width to window.height
                // Three resize events 100 ms apart cancel the first two jobs, so only the last job
                // runs. It logs the final width and height 500 ms after the last event.
                resizeJob?.cancel()
                // Debounce resize events so only the final size is reported.
                resizeJob = coroutineScope.launch {
                    delay(500.milliseconds)
                    sendEvent(
                        eventType = "lifecycle_window_resized",
                        properties = mapOf(
                            "window_width_px" to windowSize.first.toString(),
                            "window_height_px" to windowSize.second.toString()
                        )
                    )
                }
            }
        }

        val keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager()
        // This listener is registered on the global KeyboardFocusManager, so it fires for any
        // window in the process, not just this one. A null new value means no window of the app is
        // active.
        val activeWindowListener = PropertyChangeListener { evt ->
            val activeWindow = evt.newValue as? Window
            // Ignore the private tray anchor window so tray interactions do not alter dashboard visibility state.
            if (!activeWindow.isTrayMenuAnchor()) {
                appLifecycleService.setAppActive(activeWindow != null)
            }
        }

        window.addWindowFocusListener(windowFocusListener)
        window.addComponentListener(componentListener)
        keyboardFocusManager.addPropertyChangeListener("activeWindow", activeWindowListener)
        // The property listener fires only on later changes, so the current active window is read
        // once here to seed the initial state.
        val activeWindow = keyboardFocusManager.activeWindow
        appLifecycleService.setAppActive(
            activeWindow != null && !activeWindow.isTrayMenuAnchor()
        )

        onDispose {
            window.removeWindowFocusListener(windowFocusListener)
            window.removeComponentListener(componentListener)
            keyboardFocusManager.removePropertyChangeListener("activeWindow", activeWindowListener)
            // Cancelling the pending job stops a resize event from being logged after the
            // listeners are gone.
            resizeJob?.cancel()
        }
    }
}

/**
 * Matching is done by window name. A null receiver yields false, so a null active window still
 * reaches setAppActive(false) in the listener.
 */
private fun Window?.isTrayMenuAnchor(): Boolean {
    return this?.name == "trayMenuAnchor"
}
