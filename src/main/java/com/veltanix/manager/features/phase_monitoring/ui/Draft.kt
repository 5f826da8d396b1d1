/*
 * Pairs a series definition with a problem message, which may be absent.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

private class Draft(val definition: SeriesDefinition, val problem: String?)
