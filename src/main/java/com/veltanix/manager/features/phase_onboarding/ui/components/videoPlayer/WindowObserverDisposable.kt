package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * The window-lifecycle observer disposer: removes the [LifecycleEventObserver] registered on the host window
 * when the containing `DisposableEffect` leaves composition.
 *
 * @param window The window [androidx.lifecycle.Lifecycle] the observer was attached to.
 * @param observer The observer to detach.
 */
class WindowObserverDisposable(private val window: Lifecycle, private val observer: LifecycleEventObserver) :
    DisposableEffectResult {
    /**
     * Detaches the observer from the window lifecycle.
     */
    override fun dispose() = window.removeObserver(observer)
}
