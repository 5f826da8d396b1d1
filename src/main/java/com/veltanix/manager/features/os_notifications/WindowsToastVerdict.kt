/*
 * Turns the raw Windows notification values into a verdict. block() picks the first cause that
 * stops toasts, permissionStatus() reduces that cause to authorized or denied, and describe() puts
 * the status, the cause and all four raw values into one sentence. logLine() adds the unreadable
 * registry values, each formatted by unreadableRegistryValue(). It returns null for a line equal
 * to the previous one, so the caller keeps the last logged line and passes it back.
 */
@file:JvmName("WindowsToastSwitchesKt")

package com.veltanix.manager.features.os_notifications

/**
 * What blocks toasts: the machine policy first, then the user policy, then the
 * global switch, then the app's own switch. A missing value blocks nothing.
 */
internal fun WindowsToastSwitches.block(): WindowsToastBlock? = when {
    machinePolicyNoToast.isPolicyEnabled() -> WindowsToastBlock.MachinePolicy
    userPolicyNoToast.isPolicyEnabled() -> WindowsToastBlock.UserPolicy
    // Unlike the policies, the global switch blocks on any present value other than 1, so 2 blocks
    // and a missing value does not; the app switch blocks only on exactly 0.
    globalToastEnabled != null && globalToastEnabled != 1 -> WindowsToastBlock.GlobalSwitch
    appEnabled == 0 -> WindowsToastBlock.AppSwitch
    else -> null
}

internal fun WindowsToastSwitches.permissionStatus(): NotificationManager.PermissionStatus =
    when (block()) {
        null -> NotificationManager.PermissionStatus.Authorized
        else -> NotificationManager.PermissionStatus.Denied
    }

/**
 * The status, its cause and every raw value as one sentence, so what is reported
 * can never disagree with what was logged.
 */
internal fun WindowsToastSwitches.describe(): String {
    val status = permissionStatus().name
    val blocked = block()?.let { " (${it.description})" } ?: ""
    return "Windows notifications: $status$blocked; ToastEnabled=${globalToastEnabled.orMissing()}, " +
        "app Enabled=${appEnabled.orMissing()}, policy user=${userPolicyNoToast.orMissing()}, " +
        "policy machine=${machinePolicyNoToast.orMissing()}"
}

/** The status line that belongs in the log, or null while it says the same thing. */
internal fun WindowsToastSwitches.logLine(previous: String?, unreadable: List<String>): String? {
    val line = if (unreadable.isEmpty()) describe() else "${describe()}; unreadable: ${unreadable.joinToString()}"
    // Identical text gives null, so an unchanged state is logged once, while a change in the
    // unreadable list alone produces a new line.
    return line.takeIf { it != previous }
}

/**
 * One registry value that could not be read, named with its cause: the Win32
 * error where known, otherwise the exception type.
 */
internal fun unreadableRegistryValue(
    root: String,
    key: String,
    value: String,
    win32Error: Int?,
    exceptionType: String,
): String {
    val cause = win32Error?.let { "Win32 error $it" } ?: exceptionType
    return "$root\\$key\\$value ($cause)"
}

private fun Int?.isPolicyEnabled(): Boolean = this != null && this != 0

private fun Int?.orMissing(): String = this?.toString() ?: "missing"
