/*
 * Describes operations that should block quitting while they run. Each one pairs an analytics id
 * with the title, body and OS-facing reason strings shown when a quit is refused. It also carries
 * a weight that decides whether the host is kept awake. The class is not a data class, so equality
 * is by reference: the three shared instances in the companion are distinct, and a new instance
 * with identical fields does not equal them. Callers are expected to use these predefined
 * instances; each one fixes its weight, for example AppUpdateInstall is HOST, so its keepsAwake is
 * false.
 */
package com.veltanix.manager.features.app_exit

import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.app_update_modal_progress_description
import com.veltanix.phase_manager.resources.app_update_modal_progress_title
import com.veltanix.phase_manager.resources.firmware_flash_quit_description
import com.veltanix.phase_manager.resources.firmware_flash_quit_title
import com.veltanix.phase_manager.resources.quit_blocked_device_write_description
import com.veltanix.phase_manager.resources.quit_blocked_device_write_title
import com.veltanix.phase_manager.resources.quit_blocked_reason_app_update
import com.veltanix.phase_manager.resources.quit_blocked_reason_device_write
import com.veltanix.phase_manager.resources.quit_blocked_reason_firmware_update
import org.jetbrains.compose.resources.StringResource

/**
 * A guarded operation that when in-flight the application should not quit and close.
 */
class CriticalOperation(
    /** Analytics identifier of the operation. */
    val analyticsValue: String,
    /** Title shown for this operation when quitting is blocked. */
    val title: StringResource,
    /** Body text shown for this operation when quitting is blocked. */
    val description: StringResource,
    /** Reason given to the operating system when a quit is blocked by this operation. */
    val osReason: StringResource,
    /**
     * Plug-out safety weight. [HOST] ops affect only the host; [DEVICE]/[FIRMWARE]
     * touch the connected hardware (see [keepsAwake]).
     */
    val weight: Weight,
) {
    /**
     * Plug-out safety weight — how the operation affects the connected hardware.
     */
    enum class Weight {
        /**
         * Affects only the host machine, so keepsAwake is false.
         */
        HOST,
        /**
         * Writes to the connected device, so keepsAwake is true.
         */
        DEVICE,
        /**
         * Flashes device firmware, so keepsAwake is true. Because keepsAwake compares against
         * HOST, any constant added later would also keep the host awake.
         */
        FIRMWARE,
    }

    /**
     * Whether the host should be kept awake for this operation. True for the
     * device/firmware ops, which talk to the connected hardware.
     */
    val keepsAwake: Boolean get() = weight != Weight.HOST

    /**
     * Shared instances; their weights give keepsAwake true for FirmwareUpdate and DeviceWrite and
     * false for AppUpdateInstall.
     */
    companion object {
        /** Quit/restart guard while a firmware update is in-flight. */
        val FirmwareUpdate = CriticalOperation(
            analyticsValue = "firmware_update",
            title = Res.string.firmware_flash_quit_title,
            description = Res.string.firmware_flash_quit_description,
            osReason = Res.string.quit_blocked_reason_firmware_update,
            weight = Weight.FIRMWARE,
        )

        /** Quit/restart guard while a write to the device is in-flight. */
        val DeviceWrite = CriticalOperation(
            analyticsValue = "device_write",
            title = Res.string.quit_blocked_device_write_title,
            description = Res.string.quit_blocked_device_write_description,
            osReason = Res.string.quit_blocked_reason_device_write,
            weight = Weight.DEVICE,
        )

        /** Quit/restart guard while an app update is being installed. */
        val AppUpdateInstall = CriticalOperation(
            analyticsValue = "app_update_install",
            title = Res.string.app_update_modal_progress_title,
            description = Res.string.app_update_modal_progress_description,
            osReason = Res.string.quit_blocked_reason_app_update,
            weight = Weight.HOST,
        )
    }
}
