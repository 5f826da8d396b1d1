/*
 * Logs analytics events for My Account actions once each action has gone down the middleware
 * chain. onDispatched forwards the action, maps selected action types to event names and string
 * properties, and track sends each event from a coroutine in the injected external scope, so
 * dispatch never waits for logging.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.utils.Middleware
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MyAccountAnalyticsMiddleware(
    private val externalScope: CoroutineScope,
    private val analyticsManager: AnalyticsManager
): Middleware<MyAccountAction, MyAccountSideEffect> {

    override fun onDispatched(context: Middleware.Context<MyAccountAction, MyAccountSideEffect>, action: MyAccountAction) {
        // Forwarding comes first, so later middleware and the reducer handle the action before any
        // event is logged; unmatched actions are only forwarded.
        context.next(action)
        when (action) {
            is MyAccountAction.RequestAccountSignOut -> track("account_sign_out_triggered")
            is MyAccountAction.RequestDeviceLinking -> track("account_device_link_triggered", mapOf(
                "device_product_id" to action.device.productId.orEmpty()
            ))
            is MyAccountAction.RequestDeviceUnlinking -> track("account_device_unlink_triggered", mapOf(
                "device_product_id" to action.device.productId.orEmpty()
            ))
            is MyAccountAction.RequestEditEmail -> track("account_edit_email_triggered")
            is MyAccountAction.RequestEditPassword -> track("account_edit_password_triggered")
            is MyAccountAction.SaveAccountChanges -> trackAccountUpdate(action)
            else -> {}
        }
    }

    /**
     * Each property is a Boolean turned into a string, e.g. a Delete operation gives
     * has_profile_picture_after "false" and any other operation "true"; localisation_changed is
     * "true" whenever isoCountry is non-empty.
     */
    private fun trackAccountUpdate(action: MyAccountAction.SaveAccountChanges) = track("account_profile_update_triggered", mapOf(
        "had_profile_picture_before" to (action.account.profilePictureUrl != null).toString(),
        "has_profile_picture_after" to (action.profilePictureOperation != MyAccountState.ProfilePictureOperation.Delete).toString(),
        "localisation_changed" to (action.account.isoCountry.isNotEmpty()).toString(),
    ))

    private fun track(eventName: String, properties: Map<String, String> = emptyMap()) {
        // The launch is not awaited, so an event may be logged after onDispatched has returned.
        externalScope.launch { analyticsManager.logEvent(eventName, properties) }
    }
}
