/*
 * Marker for top-level routes; product families add their own.
 */
package com.veltanix.manager.features.app_navigation

interface TopRouteKey: DomainNavKey
