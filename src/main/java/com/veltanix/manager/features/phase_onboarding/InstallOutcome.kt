package com.veltanix.manager.features.phase_onboarding

/**
 * How a successful install concluded: firmware landed, or it was already current.
 *
 * Both are a finished install.
 */
enum class InstallOutcome { FIRMWARE_UPDATED, FIRMWARE_ALREADY_UP_TO_DATE }
