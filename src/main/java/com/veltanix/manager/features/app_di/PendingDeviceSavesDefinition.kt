/*
 * Supplies Koin with a factory that builds a new PendingDeviceSaves with no arguments, ignoring
 * both the scope and parameters.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.app_exit.PendingDeviceSaves
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin singleton definition for PendingDeviceSaves in the core module.
class PendingDeviceSavesDefinition : Function2<Scope, ParametersHolder, PendingDeviceSaves> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = PendingDeviceSaves()
}
