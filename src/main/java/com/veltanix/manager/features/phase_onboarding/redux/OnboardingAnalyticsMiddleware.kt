/*
 * Forwards each onboarding action down the chain, then logs an analytics event for it.
 * StartOnboarding records the device serial and product family, and every later event carries them
 * as properties. Events logged before StartOnboarding therefore carry no device properties.
 * Logging is launched on the external scope, so dispatch never waits for analytics.
 */
package com.veltanix.manager.features.phase_onboarding.redux

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.clipForAnalytics
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.Effect
import com.veltanix.manager.utils.Middleware
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnboardingAnalyticsMiddleware(
  private val externalScope: CoroutineScope,
  private val analyticsManager: AnalyticsManager,
) : Middleware<OnboardingAction, Effect> {

  /**
   * Set only by StartOnboarding and never cleared, so later events keep the last device's values.
   */
  private var serialNumber: String? = null
  private var productType: ProductFamily? = null

  override fun onDispatched(
    context: Middleware.Context<OnboardingAction, Effect>,
    action: OnboardingAction,
  ) {
    // Reducers and later middleware see the action before it is logged, and logging never alters
    // or blocks it.
    context.next(action)
    when (action) {
      is OnboardingAction.StartOnboarding -> {
        serialNumber = action.serialNumber
        productType = action.productType
        logEvent("onboarding_started")
      }
      OnboardingAction.StartInstall -> logEvent("onboarding_install_started")
      OnboardingAction.RetryInstall -> logEvent("onboarding_install_retried")
      is OnboardingAction.InstallFinished -> {
        if (action.success) {
          logEvent("onboarding_install_succeeded")
        } else {
          // The error property is added only when an error is present; otherwise the event has
          // only the device properties.
          logEvent(
            "onboarding_install_failed",
            action.error?.let { mapOf("error" to it.clipForAnalytics()) } ?: emptyMap(),
          )
        }
      }
      OnboardingAction.NextStep -> logEvent("onboarding_tutorial_step_advanced")
      OnboardingAction.MediaEnded -> logEvent("onboarding_tutorial_video_ended")
      is OnboardingAction.VideoFailed -> {
        logEvent(
          "onboarding_tutorial_video_error",
          mapOf(
            "failure" to action.video.failure.name.lowercase(),
            "error" to action.video.reason.clipForAnalytics(),
            "video_url" to action.video.url,
          ),
        )
      }
      OnboardingAction.PreviousStep -> logEvent("onboarding_tutorial_step_back")
      is OnboardingAction.SelectTab -> {
        logEvent("onboarding_tutorial_tab_selected", mapOf("dj_software" to action.tab.displayName))
      }
      OnboardingAction.AccessDashboard -> logEvent("onboarding_completed")
      is OnboardingAction.DeviceReady -> Unit
      is OnboardingAction.DeviceUnavailable -> Unit
      OnboardingAction.DeviceDisconnected -> Unit
    }
  }

  /**
   * Properties are captured at call time, and the extras are added last, so an extra key equal to
   * a device key replaces it. For example, after StartOnboarding, NextStep logs only
   * device_serial_number and the lowercased product_type.
   */
  private fun logEvent(eventType: String, extraProperties: Map<String, String> = emptyMap()) {
    val properties = buildMap {
      serialNumber?.let { put("device_serial_number", it) }
      productType?.let { put("product_type", it.name.lowercase()) }
      putAll(extraProperties)
    }
    // Launching makes logEvent return at once, and the logging runs within the external scope's
    // lifetime rather than the dispatch.
    externalScope.launch {
      analyticsManager.logEvent(eventType, properties)
    }
  }
}
