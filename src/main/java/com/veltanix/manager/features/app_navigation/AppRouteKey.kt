/*
 * Groups the app's route keys under one sealed interface and maps each one to the RouteClass it
 * belongs to.
 */
package com.veltanix.manager.features.app_navigation

import com.veltanix.manager.features.app_navigation.routing.RouteClass

sealed interface AppRouteKey: DomainNavKey {
    /**
     * The when has no else, so a new subtype of this sealed interface must be given a RouteClass
     * here before it compiles.
     */
    override fun routeClass(): RouteClass =
        when(this) {
            is SignInScreenRouteKey,
            SignUpScreenRouteKey,
            ForgotPasswordScreenRouteKey,
            is ConfirmEmailScreenRouteKey,
            ChooseDJNameScreenRouteKey -> RouteClass.AUTHENTICATION

            is ConnectionProductScreenRouteKey -> RouteClass.DEVICE_PICKER

            is OnboardingScreenRouteKey -> RouteClass.ONBOARDING

            AppUpdateScreenRouteKey -> RouteClass.APP_UPDATE

            MyAccountScreenRouteKey -> RouteClass.ACCOUNT
        }
}
