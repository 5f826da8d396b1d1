/*
 * Holds one NestedNavGraphHandler, reachable within the module.
 */
package com.veltanix.manager.features.app_navigation

class NestedNavGraph internal constructor(
    internal val handler: NestedNavGraphHandler
)
