/*
 * Base route contract, built on Navigation 3's NavKey, which every Phase route extends.
 */
package com.veltanix.manager.features.app_navigation

import androidx.navigation3.runtime.NavKey
import com.veltanix.manager.features.app_navigation.routing.RouteClass

/**
 * Root contract for all routes managed by the Phase navigation system.
 *
 * Each route declares its [RouteClass].
 */
interface DomainNavKey : NavKey {
    /**
     * As an abstract function, every implementing route must supply its own class.
     */
    fun routeClass(): RouteClass
}
