/*
 * Lists the five phases a calibration stepper can be in.
 */
package com.veltanix.manager.ui_components

enum class CalibrationStepperPhase {
    BeforeStarting,
    InProgress,
    Failed,
    PartiallyCompleted,
    Completed
}
