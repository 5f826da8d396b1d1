/*
 * Holds the complete list of periodic jobs as one value.
 */
package com.veltanix.manager.features.app_checks

class PeriodicChecks(val all: List<PeriodicCheck>)
