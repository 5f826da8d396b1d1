/*
 * Turns each monitor's recovery flag into its family or null, then combines them so the set is
 * recomputed whenever any monitor changes.
 */
package com.veltanix.manager.features.device_recovery

import com.veltanix.manager.product.ProductFamily
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class DeviceRecoveryServiceImpl(monitors: List<RecoveryMonitor>) : DeviceRecoveryService {
    override val familiesNeedingRecovery: Flow<Set<ProductFamily>> =
        if (monitors.isEmpty()) {
            // Gives collectors one empty set when there are no monitors.
            flowOf(emptySet())
        } else {
            // Each monitor yields its family while recovery is needed, otherwise null.
            val flows =
                monitors.map { monitor ->
                    monitor.needsRecovery.map { needs -> if (needs) monitor.family else null }
                }
            // Duplicate families collapse: two monitors of one family both needing recovery yield
            // one element.
            combine(flows) { families -> families.filterNotNull().toSet() }
        }
}
