/*
 * Assembles the routing and onboarding collaborators from whatever the receiving Koin scope has
 * bound. Per-family pieces such as installers and matchers are looked up with a `named` qualifier
 * built from each family's name, so a family takes part only if something is bound under that
 * name. Plain `get` fails when a definition is missing, while `getOrNull` yields null. The auto
 * routing coordinator pulls the boot coordinator and the external intent resolver by inferred
 * type, so both must be bound in the same graph before it is resolved.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.routing.AutoRoutingCoordinator
import com.veltanix.manager.features.app_navigation.routing.BootCoordinator
import com.veltanix.manager.features.app_navigation.routing.BootCoordinatorImpl
import com.veltanix.manager.features.app_navigation.routing.ExternalIntentResolver
import com.veltanix.manager.features.app_navigation.routing.ExternalIntentResolverImpl
import com.veltanix.manager.features.app_navigation.routing.ProductFileMatcher
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.app_update.redux.AppUpdateViewModel
import com.veltanix.manager.features.device_recovery.DeviceRecoveryService
import com.veltanix.manager.features.legacy_app.LegacyAppService
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityServiceImpl
import com.veltanix.manager.features.phase_onboarding.OnboardingFamilyInstaller
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_onboarding.StoredOnboardedFamilies
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.product_store.ProductStores
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.features.user_my_account.linkedFamilies
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductFamily
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Part of the module wiring for the app's dependency graph. It builds the
// onboarding eligibility service, the external intent resolver, the auto routing coordinator
// and the boot coordinator from the scope they are resolved in.

// Builds the onboarding eligibility service. The `OnboardingFamilyInstaller` bound for each
// installed family is resolved by the family's name; a family with no installer bound is
// skipped. Whether a family's app is up to date is answered by that family's installer
// (false when there is none), and the linked families come from `MyAccountProductsService`.
private fun Scope.onboardingEligibilityService(): OnboardingEligibilityService {
    // The family list is read once, when the service is built, so this instance never sees
    // families added to `InstalledProducts` afterwards.
    val families = this.get<InstalledProducts>().families
    // `mapNotNull` drops unbound families, so the list can be shorter than `families` but keeps
    // its order. For example, with three families and installers bound for only two, two remain.
    val installers = families.mapNotNull { family ->
        getOrNull<OnboardingFamilyInstaller>(named(family.name))
    }
    // Resolved up front so the `linkedFamilies` method reference below is bound to this one
    // instance.
    val myAccountProductsService = get<MyAccountProductsService>()

    // `isLegacyInstallation()` is called here, once, and only its Boolean result is passed, so a
    // later change in legacy state is not seen. In the up-to-date lambda, `firstOrNull` asks only
    // the first installer whose `family` equals the requested one. If two installers report the
    // same family, the second is never asked.
    return OnboardingEligibilityServiceImpl(
        get<CoroutineScope>(),
        get<UserService>(),
        get<UserRepository>(),
        get<LinkService>(),
        get<RegisteredProductService>(),
        get<LegacyAppService>().isLegacyInstallation(),
        { syncId: String, family: ProductFamily ->
            installers.firstOrNull { it.family == family }?.isConfirmedUpToDate(syncId) ?: false
        },
        myAccountProductsService::linkedFamilies,
        StoredOnboardedFamilies(get<ProductStores>()),
    )
}

// Builds the resolver from the `InstalledProducts` roster and each family's
// `ProductFileMatcher`, resolved by the family's name; families without a matcher are skipped.
private fun Scope.externalIntentResolver(): ExternalIntentResolver {
    // The matcher order follows the family order of `InstalledProducts`. With no matchers bound,
    // the list is empty and is still passed on.
    val matchers = get<InstalledProducts>().families
        .mapNotNull { family -> getOrNull<ProductFileMatcher>(named(family.name)) }
    // The resolver receives only the matchers collected above and nothing else from the scope.
    return ExternalIntentResolverImpl(matchers)
}

// Builds the auto routing coordinator from the navigation, user, phase selection, device
// recovery and onboarding services and the app update state.
private fun Scope.autoRoutingCoordinator(): AutoRoutingCoordinator = AutoRoutingCoordinator(
    scope = get<CoroutineScope>(),
    navigator = get<Navigator>(),
    bootCoordinator = get(),
    externalIntentResolver = get(),
    userRepository = get<UserRepository>(),
    phaseSelectionService = get<PhaseSelectionService>(),
    deviceRecoveryService = get<DeviceRecoveryService>(),
    onboardingEligibilityService = get<OnboardingEligibilityService>(),
    onboardingInstallService = get<OnboardingInstallService>(),
    appUpdateState = get<AppUpdateViewModel>().state,
)

// Builds the boot coordinator from the app update, user, analytics and legacy app services.
private fun Scope.bootCoordinator(): BootCoordinator = BootCoordinatorImpl(
    scope = get<CoroutineScope>(),
    appUpdateService = get<AppUpdateService>(),
    userService = get<UserService>(),
    userRepository = get<UserRepository>(),
    analyticsManager = get<AnalyticsManager>(),
    legacyAppService = get<LegacyAppService>(),
)
