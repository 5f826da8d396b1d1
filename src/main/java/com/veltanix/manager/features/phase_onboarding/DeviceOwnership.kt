package com.veltanix.manager.features.phase_onboarding

/**
 * The server's answer for whether a serial is registered and, if so, linked to an account.
 *
 * [UNKNOWN] must never be read as a free onboarding.
 */
enum class DeviceOwnership { UNKNOWN, NOT_REGISTERED, UNLINKED, LINKED }
