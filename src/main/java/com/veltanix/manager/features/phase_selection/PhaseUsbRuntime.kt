/*
 * Chooses once, at construction, between an isolated worker-backed USB engine and the in-process
 * one, and exposes the result through the UsbRuntime contract. With isolation on, worker failures
 * become analytics events launched on the given scope, the worker's restart flow is published, and
 * a resume monitor wraps the engine. With isolation off, the restart flow is the shared inert one
 * and restart requests only log a warning.
 */
package com.veltanix.manager.features.phase_selection

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.usb_worker.IsolatedUsbDeviceEngine
import com.veltanix.manager.features.usb_worker.UsbResumeMonitor
import com.veltanix.manager.features.usb_worker.UsbWorkerErrorReporter
import com.veltanix.manager.features.usb_worker.UsbWorkerRestartTrigger
import com.veltanix.manager.features.usb_worker.isUsbIsolationEnabled
import com.veltanix.manager.product.PhaseUsbWatchlist
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Owns Phase's USB engine, run in an isolated worker process when enabled, and its optional resume monitor. */
internal class PhaseUsbRuntime(
    watchlist: PhaseUsbWatchlist,
    analyticsManager: AnalyticsManager,
    scope: CoroutineScope,
) : UsbRuntime {
    private val workerErrors = UsbWorkerErrorReporter()
    private val isolatedEngine = if (isUsbIsolationEnabled) {
        Logger.info("Using isolated USB worker process")
        // Failures for which the reporter returns no properties are dropped; the rest are logged
        // in a launched coroutine, so the callback itself never suspends.
        IsolatedUsbDeviceEngine(watchlist) { failure ->
            workerErrors.properties(failure)?.let { properties ->
                scope.launch {
                    analyticsManager.logEvent("app_usb_worker_error", properties)
                }
            }
        }
    } else {
        null
    }
    override val engine: UsbDeviceEngine = isolatedEngine ?: createPhaseUsbDeviceEngine(watchlist)
    override val isRestartingWorker: StateFlow<Boolean> = isolatedEngine?.isRestartingWorker ?: noWorkerRestart
    /**
     * The monitor is created only together with the isolated engine, so a null monitor means
     * isolation is off.
     */
    private val resumeMonitor = isolatedEngine?.let { UsbResumeMonitor(it) }

    init {
        Logger.info("USB resume monitor enabled: ${resumeMonitor != null}")
    }

    override fun start() {
        engine.start()
        resumeMonitor?.start()
    }

    /**
     * Shutdown mirrors start: the monitor stops before the engine it wraps.
     */
    override fun stop() {
        resumeMonitor?.stop()
        engine.stop()
    }

    override fun restartUsbWorker(reason: String) {
        if (isolatedEngine != null) {
            isolatedEngine.restartWorker(reason, UsbWorkerRestartTrigger.REQUESTED)
        } else {
            Logger.warn("USB worker restart skipped ($reason): isolation is off")
        }
    }
}
