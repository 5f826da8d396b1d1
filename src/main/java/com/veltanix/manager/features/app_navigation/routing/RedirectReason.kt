/*
 * Why an automatic redirect fires. Each reason says whether its move clears the back stack and
 * which screen classes it never interrupts: a signed-out user on sign-up is not sent to sign-in,
 * and device-driven redirects wait while an authentication or update screen is open. Reasons tied
 * to the current route (abandoned flows, a device gone, the picker's auto-open) interrupt nothing
 * extra, as they only fire from their own screens.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.features.app_navigation.routing.RouteClass.ACCOUNT
import com.veltanix.manager.features.app_navigation.routing.RouteClass.APP_UPDATE
import com.veltanix.manager.features.app_navigation.routing.RouteClass.AUTHENTICATION
import com.veltanix.manager.features.app_navigation.routing.RouteClass.ONBOARDING

enum class RedirectReason(
    val clearsHistory: Boolean,
    val neverInterrupts: Set<RouteClass> = emptySet(),
) {
    APP_UPDATE_REQUIRED(clearsHistory = true),
    AUTH_DEEP_LINK(clearsHistory = true, setOf(APP_UPDATE)),
    SIGN_IN_REQUIRED(clearsHistory = true, setOf(AUTHENTICATION, APP_UPDATE)),
    FIRMWARE_RECOVERY_REQUIRED(clearsHistory = true, setOf(AUTHENTICATION, APP_UPDATE)),
    RECOVERY_ABANDONED(clearsHistory = true),
    ONBOARDING_ABANDONED(clearsHistory = true),
    ONBOARDING_REQUIRED(clearsHistory = true, setOf(AUTHENTICATION, APP_UPDATE, ACCOUNT)),
    SELECTED_DEVICE_GONE(clearsHistory = true),
    DEVICE_CHOICE_REQUIRED(clearsHistory = true, setOf(AUTHENTICATION, APP_UPDATE, ONBOARDING, ACCOUNT)),
    SINGLE_DEVICE_AUTO_OPEN(clearsHistory = true),
    EXTERNAL_FILE_INTENT(clearsHistory = false, setOf(AUTHENTICATION, APP_UPDATE, ONBOARDING)),
    APP_UPDATE_OFFERED(clearsHistory = false),
}
