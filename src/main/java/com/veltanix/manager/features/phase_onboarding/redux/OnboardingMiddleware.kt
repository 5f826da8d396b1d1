/*
 * Coordinates one device's onboarding by reacting to onboarding actions. A start action records
 * the serial number and product family in this middleware, then resolves the device in a coroutine
 * and dispatches either ready or unavailable. Later install, dashboard and disconnect actions read
 * that stored pair. Install is therefore expected after a start action. A successful install
 * finish reports completion and may post a notification.
 */
package com.veltanix.manager.features.phase_onboarding.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.app_navigation.routing.toHomeRouteKeyOrNull
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_onboarding.ProductOnboardings
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.Effect
import com.veltanix.manager.utils.Middleware
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.notification_onboarding_success_message
import com.veltanix.phase_manager.resources.notification_onboarding_success_title
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import org.jetbrains.compose.resources.getString
import kotlin.time.Duration.Companion.seconds

/**
 * Middleware that drives onboarding: it resolves the device being onboarded, starts the install,
 * reports a finished onboarding to the eligibility service and routes to the device's dashboard
 * or back to the product connection screen.
 */
class OnboardingMiddleware(
    private val coroutineScope: CoroutineScope,
    private val navigator: Navigator,
    private val installService: OnboardingInstallService,
    private val phaseSelectionService: PhaseSelectionService,
    private val productOnboardings: ProductOnboardings,
    private val notificationManager: NotificationManager,
    private val appLifecycleService: AppLifecycleService,
    private val onboardingEligibilityService: OnboardingEligibilityService,
) : Middleware<OnboardingAction, Effect> {
    /**
     * Set only by a start action and read by every later handler; it stays null until the first
     * start.
     */
    private var serialNumber: String? = null
    private var productType: ProductFamily? = null

    /**
     * Some actions are forwarded with context.next, some are handled here only, and all others
     * pass through unchanged.
     */
    override fun onDispatched(
        context: Middleware.Context<OnboardingAction, Effect>,
        action: OnboardingAction,
    ) {
        when (action) {
            is OnboardingAction.StartOnboarding -> handleStartOnboarding(context, action)
            OnboardingAction.StartInstall,
            OnboardingAction.RetryInstall,
            -> handleStartInstall(context, action)
            is OnboardingAction.InstallFinished -> handleInstallFinished(context, action)
            // Navigation only: this action is never passed to context.next.
            OnboardingAction.AccessDashboard -> handleAccessDashboard()
            // Also consumed here without being forwarded.
            OnboardingAction.DeviceDisconnected -> handleDeviceDisconnected()
            else -> context.next(action)
        }
    }

    private fun handleStartOnboarding(
        context: Middleware.Context<OnboardingAction, Effect>,
        action: OnboardingAction.StartOnboarding,
    ) {
        // Stored before the coroutine launches, so an install requested while resolution is still
        // pending already sees this device.
        serialNumber = action.serialNumber
        productType = action.productType

        // Clears install state left from any earlier onboarding before the new device is resolved.
        installService.reset()

        coroutineScope.launch {
            // The outcome reaches later middleware only through the dispatched DeviceReady or
            // DeviceUnavailable action, never through the original start action.
            if (selectDeviceForOnboarding(action.serialNumber, action.productType)) {
                // Resolved: the device is selected and has reported its serial number.
                context.next(
                    OnboardingAction.DeviceReady(
                        serialNumber = action.serialNumber,
                        productType = action.productType,
                    )
                )
            } else {
                Logger.warn(
                    "Onboarding device ${action.serialNumber} (${action.productType}) " +
                        "could not be resolved"
                )
                context.next(
                    OnboardingAction.DeviceUnavailable(
                        serialNumber = action.serialNumber,
                        productType = action.productType,
                    )
                )
            }
        }
    }

    /**
     * Selects the device (refreshing the selection once if needed) and waits until the product
     * onboarding reports the same connected serial number, bounded by [DEVICE_RESOLUTION_TIMEOUT].
     */
    private suspend fun selectDeviceForOnboarding(
        serialNumber: String,
        productType: ProductFamily,
    ): Boolean {
        // Skips reselection when the requested serial number is already the selected entry.
        val alreadyActive = phaseSelectionService.selectedEntry.value?.serialNumber == serialNumber
        // The refresh and second selectEntry run only when the first attempt returns false; the
        // retry's result is not checked, because the serial-number wait below decides the outcome.
        if (!alreadyActive && !phaseSelectionService.selectEntry(serialNumber)) {
            phaseSelectionService.refreshSelection()
            phaseSelectionService.selectEntry(serialNumber)
        }

        // A product family without an onboarding entry fails immediately, without waiting.
        val connectedSerial = productOnboardings.of(productType)?.connectedSerial ?: return false
        // Example: if the target is "X1" and the flow emits null, then "Y2", then "X1" within 3
        // seconds, first returns "X1" and the result is true; if "X1" never arrives,
        // withTimeoutOrNull yields null and the result is false.
        return withTimeoutOrNull(DEVICE_RESOLUTION_TIMEOUT) {
            connectedSerial.filterNotNull().first { it == serialNumber }
        } != null
    }

    private fun handleStartInstall(
        context: Middleware.Context<OnboardingAction, Effect>,
        action: OnboardingAction,
    ) {
        // Copied into locals so the null check smart-casts the mutable fields.
        val installSerial = serialNumber
        val installProduct = productType
        // Without a prior start action, the install is not started and the action is not
        // forwarded.
        if (installSerial == null || installProduct == null) {
            Logger.error("Install requested before onboarding device was known")
            return
        }

        installService.start(installSerial, installProduct)
        // Forwarded only after the install service has been started.
        context.next(action)
    }

    private fun handleInstallFinished(
        context: Middleware.Context<OnboardingAction, Effect>,
        action: OnboardingAction.InstallFinished,
    ) {
        if (action.success) {
            // Fields are read inside the coroutine, so a start action dispatched in the meantime
            // could change which device is reported.
            coroutineScope.launch {
                val installSerial = serialNumber
                val product = productType
                if (installSerial != null && product != null) {
                    // Skipped when no device was recorded, but the notification step below still
                    // runs.
                    onboardingEligibilityService.onboardingFinished(
                        serialNumber = installSerial,
                        productType = product,
                    )
                }

                // Post a system notification only when the app is in the background.
                if (appLifecycleService.isAppInForeground.value) return@launch

                val title = getString(Res.string.notification_onboarding_success_title)
                val message = getString(Res.string.notification_onboarding_success_message)
                notificationManager.showNotification(
                    title = title,
                    message = message,
                )
            }
        }

        // Forwarded whether the install succeeded or failed, and without waiting for the coroutine
        // above.
        context.next(action)
    }

    private fun handleAccessDashboard() {
        // Resolves to null when no product was recorded or the family has no home route.
        val homeRouteKey = productType?.toHomeRouteKeyOrNull()
        if (homeRouteKey != null && isDeviceStillAvailable()) {
            navigator.goTo(homeRouteKey, clearHistory = true)
        } else {
            // Otherwise fall back to the product connection screen.
            navigator.goTo(ConnectionProductScreenRouteKey(), clearHistory = true)
        }
    }

    /**
     * Selects the recorded device as a side effect, so the dashboard opens with it active.
     */
    private fun isDeviceStillAvailable(): Boolean {
        val targetSerialNumber = serialNumber ?: return false
        val isAvailable = phaseSelectionService.availableEntries.value
            .any { it.serialNumber == targetSerialNumber }

        // Both checks must pass: the device must be listed as available and selectEntry must
        // return true.
        return isAvailable && phaseSelectionService.selectEntry(targetSerialNumber)
    }

    private fun handleDeviceDisconnected() {
        Logger.info("Onboarding device $serialNumber disconnected before install")
        // Only resets the install; the recorded serial number and product type are kept.
        installService.reset()
    }
}

/**
 * Upper bound on resolving a prepared device into an active, identified entry.
 */
private val DEVICE_RESOLUTION_TIMEOUT = 3.seconds
