/*
 * Enumerates the two monitoring subscreens, Configuration and Dashboard.
 */
package com.veltanix.manager.features.phase_monitoring.redux

enum class MonitoringSubscreen {
    Configuration,
    Dashboard,
}
