/*
 * The kind of screen a route shows, which routing rules and launch gates read instead of the
 * route key itself.
 */
package com.veltanix.manager.features.app_navigation.routing

enum class RouteClass {
    AUTHENTICATION,
    DEVICE_PICKER,
    ONBOARDING,
    APP_UPDATE,
    ACCOUNT,
    FAMILY_HOME,
}
