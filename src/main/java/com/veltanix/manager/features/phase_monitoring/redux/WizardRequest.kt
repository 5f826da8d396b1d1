package com.veltanix.manager.features.phase_monitoring.redux

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

/** Carries the series being edited by the wizard, if any. */
data class WizardRequest(val editing: SeriesDefinition?)
