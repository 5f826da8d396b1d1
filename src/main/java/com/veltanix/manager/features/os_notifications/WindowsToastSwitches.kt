package com.veltanix.manager.features.os_notifications

/**
 * The raw values behind Windows' notification switches, null where a value is
 * missing. The interpretation lives in the extensions beside this class.
 */
internal data class WindowsToastSwitches(
    // The global notification switch.
    val globalToastEnabled: Int? = null,
    // The switch for this app.
    val appEnabled: Int? = null,
    // The no-toast policy, under the user branch and under the machine branch.
    val userPolicyNoToast: Int? = null,
    val machinePolicyNoToast: Int? = null,
)
