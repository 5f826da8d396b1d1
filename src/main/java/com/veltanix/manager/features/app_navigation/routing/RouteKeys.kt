/*
 * What routing reads off a route key: the product family a family screen or a recovery screen is
 * for, the serial number an onboarding screen is for, and the home and recovery routes that each
 * family declares in its FamilyRoutes; isShowing tells whether a route already shows a destination.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.FamilyRecoveryRouteKey
import com.veltanix.manager.features.app_navigation.FamilyRouteKey
import com.veltanix.manager.features.app_navigation.OnboardingScreenRouteKey
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.product.ProductFamily

/** The family of a family screen, or null for any other route. */
fun productTypeOrNull(route: DomainNavKey): ProductFamily? = (route as? FamilyRouteKey)?.family

/** The family a recovery screen repairs, or null for any other route. */
fun recoveryFamilyOrNull(route: DomainNavKey): ProductFamily? = (route as? FamilyRecoveryRouteKey)?.repairedFamily

/** The serial number an onboarding screen is for, or null for any other route. */
fun onboardingSerialOrNull(route: DomainNavKey): String? = (route as? OnboardingScreenRouteKey)?.serialNumber

/** The family's recovery route, or null when it has none. */
fun recoveryRouteKeyOrNull(family: ProductFamily): DomainNavKey? = family.routes?.recovery

/** The family's home route, or null when the family has no routes. */
fun ProductFamily.toHomeRouteKeyOrNull(): TopRouteKey? = routes?.home

/** Whether [current] already shows [destination]; the picker is the same screen whatever its flag. */
fun isShowing(current: DomainNavKey, destination: DomainNavKey): Boolean =
    current == destination || current is ConnectionProductScreenRouteKey && destination is ConnectionProductScreenRouteKey
