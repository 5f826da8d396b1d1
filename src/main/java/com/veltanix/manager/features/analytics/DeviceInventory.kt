/*
 * Flattens devices and their remotes into analytics serial records, with each device record
 * directly followed by its remotes' records, which take the device's family.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductFamily

/**
 * Assembles the analytics device inventory. Devices are listed with the selected one first;
 * each device is followed by its remotes (the selected remotes for the selected device plus
 * the remotes docked to that device), deduplicated and ordered by serial.
 */
fun buildDeviceInventory(
    devices: List<InventoryDevice>,
    selectedSerial: String?,
    selectedRemotes: List<DetectedRemote>,
    dockedRemotesByDevice: Map<String, List<DetectedRemote>>,
): List<DeviceSerialRecord> {
    // Identity checks below use this instance, so only the first device with a matching serial is
    // marked; a null or unknown serial marks none.
    val selected = devices.firstOrNull { it.serial == selectedSerial }
    // The sort is stable: the selected device moves first and the others keep input order, e.g.
    // [A, B, C] with B selected gives [B, A, C].
    return devices
        .sortedWith(
            compareByDescending<InventoryDevice> { it === selected }
        )
        .flatMap { device ->
            val remotes = (if (device === selected) selectedRemotes else emptyList()) +
                dockedRemotesByDevice[device.serial].orEmpty()
            // distinctBy keeps the first copy, so a remote that is both selected and docked keeps
            // its selected entry's connection type.
            val docked = remotes
                .distinctBy { it.serial }
                .sortedBy { it.serial }
                .map { it.toRecord(device.family) }
            listOf(device.toRecord(isSelected = device === selected)) + docked
        }
}

private fun InventoryDevice.toRecord(isSelected: Boolean) = DeviceSerialRecord(
    family = family.analyticsName(),
    deviceType = deviceType,
    serial = serial,
    isSelected = isSelected,
    connectionType = ConnectionType.USB,
)

private fun DetectedRemote.toRecord(family: ProductFamily) = DeviceSerialRecord(
    family = family.analyticsName(),
    deviceType = DeviceType.REMOTE,
    serial = serial,
    isSelected = false,
    connectionType = connectionType,
)

fun ProductFamily.analyticsName(): String = name.lowercase()

/**
 * Lowercases the enum name, so USB becomes "usb".
 */
fun ConnectionType.analyticsName(): String = name.lowercase()
