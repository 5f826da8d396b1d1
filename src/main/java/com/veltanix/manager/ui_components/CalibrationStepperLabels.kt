/*
 * Groups the five string resources a calibration stepper shows, one for each displayed phase.
 */
package com.veltanix.manager.ui_components

import org.jetbrains.compose.resources.StringResource

data class CalibrationStepperLabels (
    val beforeStarting: StringResource,
    val inProgress: StringResource,
    val error: StringResource,
    val completed: StringResource,
    val partiallyCompleted: StringResource
)
