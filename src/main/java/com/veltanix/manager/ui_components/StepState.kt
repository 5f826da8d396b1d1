/*
 * Names five display states a step can take, from active to inactive.
 */
package com.veltanix.manager.ui_components

internal enum class StepState { Active, Done, Error, Warning, Inactive }
