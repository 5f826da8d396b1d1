/*
 * Holds one NestedNavGraphHandler, reachable within the module.
 */
package com.veltanix.manager.features.app_navigation

internal class NestedNavGraph(
    internal val handler: NestedNavGraphHandler
)
