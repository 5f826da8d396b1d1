/*
 * Maps each route key type of the main navigation graph to the composable that draws its screen,
 * held as fixed lambda values in an object rather than built anew at each call site. Every lambda
 * receives its route key and passes on only the fields that screen needs. Keys whose screens take
 * no arguments are simply ignored. Onboarding is the only route wrapped in an extra scope, and My
 * Account is the only one given a fixed argument instead of data from its key.
 */
package com.veltanix.manager.features.app.ui

import androidx.compose.runtime.Composable
import com.veltanix.manager.features.app_navigation.AppUpdateScreenRouteKey
import com.veltanix.manager.features.app_navigation.ChooseDJNameScreenRouteKey
import com.veltanix.manager.features.app_navigation.ConfirmEmailScreenRouteKey
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.ForgotPasswordScreenRouteKey
import com.veltanix.manager.features.app_navigation.MyAccountScreenRouteKey
import com.veltanix.manager.features.app_navigation.OnboardingScreenRouteKey
import com.veltanix.manager.features.app_navigation.SignInScreenRouteKey
import com.veltanix.manager.features.app_navigation.SignUpScreenRouteKey
import com.veltanix.manager.features.app_update.navigation.AppUpdateScreenRoute
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductScreenRoute
import com.veltanix.manager.features.phase_onboarding.ui.OnboardingScreenRoute
import com.veltanix.manager.features.user_choose_dj_name.navigation.ChooseDJNameScreenRoute
import com.veltanix.manager.features.user_confirm_email.navigation.ConfirmEmailScreenRoute
import com.veltanix.manager.features.user_forgot_password.navigation.ForgotPasswordScreenRoute
import com.veltanix.manager.features.user_my_account.navigation.MyAccountScreenRoute
import com.veltanix.manager.features.user_sign_in.navigation.SignInScreenRoute
import com.veltanix.manager.features.user_sign_up.navigation.SignUpScreenRoute

/**
 * Composable screen lambdas for the routes of the main navigation graph
 */
object AppScreenLambdas {

    /**
     * The key carries nothing this screen reads, so the lambda ignores its argument; the sign-up,
     * forgot-password, DJ-name and app-update lambdas below follow the same pattern.
     */
    internal val connectionProductScreenRouteLambda: @Composable (ConnectionProductScreenRouteKey) -> Unit =
        { ConnectionProductScreenRoute() }

    /**
     * The snackbar message and prefilled email are passed through from the key unchanged, so
     * whoever builds the key decides both.
     */
    internal val signInScreenRouteLambda: @Composable (SignInScreenRouteKey) -> Unit =
        {
            SignInScreenRoute(
                redirectionSnackbarMessage = it.redirectionSnackbarMessage,
                prefilledEmail = it.prefilledEmail,
            )
        }

    internal val signUpScreenRouteLambda: @Composable (SignUpScreenRouteKey) -> Unit =
        { SignUpScreenRoute() }

    /**
     * Destructures the key through component1 and component2 and passes them positionally, so the
     * order of the key's components decides which ConfirmEmailScreenRoute parameter each value
     * fills.
     */
    internal val confirmEmailScreenRouteLambda: @Composable (ConfirmEmailScreenRouteKey) -> Unit =
        { (first, second) ->
            ConfirmEmailScreenRoute(first, second)
        }

    internal val forgotPasswordScreenRouteLambda: @Composable (ForgotPasswordScreenRouteKey) -> Unit =
        { ForgotPasswordScreenRoute() }

    /**
     * The key is named here because it is read inside the nested content lambda below.
     */
    internal val onboardingScreenRouteLambda: @Composable (OnboardingScreenRouteKey) -> Unit =
        { key ->
            ProvideProductMorphScope {
                // OnboardingScreenRoute is composed as the content of ProvideProductMorphScope, so
                // whatever that scope provides is present throughout the onboarding screen.
                OnboardingScreenRoute(
                    serialNumber = key.serialNumber,
                    productType = key.productType
                )
            }
        }

    internal val chooseDJNameScreenRouteLambda: @Composable (ChooseDJNameScreenRouteKey) -> Unit =
        { ChooseDJNameScreenRoute() }

    internal val appUpdateScreenRouteLambda: @Composable (AppUpdateScreenRouteKey) -> Unit =
        { AppUpdateScreenRoute() }

    /**
     * The key is ignored and isWithCloseButton is always true,
     * however this route was reached.
     */
    internal val myAccountScreenRouteLambda: @Composable (MyAccountScreenRouteKey) -> Unit =
        {
            MyAccountScreenRoute(
                isWithCloseButton = true
            )
        }
}
