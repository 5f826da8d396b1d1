/*
 * Holds one flag telling whether tray pairing is enabled.
 */
package com.veltanix.manager.features.tray_actions

data class TrayPairing(val isEnabled: Boolean)
