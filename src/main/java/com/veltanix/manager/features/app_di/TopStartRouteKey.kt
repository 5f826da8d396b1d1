package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey

/**
 * Created once when the file is initialised and used as the single starting entry of the top back
 * stack.
 */
val TOP_START_ROUTE_KEY = ConnectionProductScreenRouteKey()
