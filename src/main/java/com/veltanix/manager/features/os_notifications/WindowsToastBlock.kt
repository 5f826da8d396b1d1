/*
 * Names the four registry switches and policies that can block toasts, each with a readable
 * description.
 */
package com.veltanix.manager.features.os_notifications

enum class WindowsToastBlock(val description: String) {
    MachinePolicy("turned off by computer policy"),
    UserPolicy("turned off by user policy"),
    GlobalSwitch("all notifications turned off"),
    AppSwitch("turned off for this app"),
}
