package com.veltanix.manager.features.app_update

import com.veltanix.manager.features.app_checks.PeriodicCheck
import kotlin.time.Duration

/**
 * Periodic check that asks [service] for updates every [interval].
 */
fun appUpdatePeriodicCheck(service: AppUpdateService, interval: Duration): PeriodicCheck =
    PeriodicCheck(id = "app-update", interval = interval) { service.checkForUpdates() }
