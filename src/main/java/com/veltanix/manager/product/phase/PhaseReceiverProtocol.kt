/*
 * What the receiver holds, read and written through vendor control transfers on the SDK's opened
 * device: its name, one register per remote side, its LED colours, the pairing command, and the
 * firmware download. A register the receiver does not hold stalls (ErrorPipe), which reads as absent.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.phase_snapshot.DeviceSnapshot
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.sdk.usb.core.TransferResult
import com.veltanix.sdk.usb.core.UsbOpenedDevice
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestType
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestTypeDirection
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestTypeRecipient
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestTypeType
import java.io.IOException
import java.nio.ByteBuffer

internal const val REQ_NAME: Byte = 0x01

/** wValue is the side: 0 left, 1 right. */
internal const val REQ_REMOTE: Byte = 0x02

/** wValue is the side to pair. */
internal const val REQ_PAIRING: Byte = 0x03

/** RGB triples, one per LED. */
internal const val REQ_LEDS: Byte = 0x04

/** wValue is the block: [FIRMWARE_BLOCK_SIZE] bytes of the image each. */
internal const val REQ_FIRMWARE_BLOCK: Byte = 0x05

/** The image's length (4 bytes, big-endian); the receiver checks it has them all and reboots onto it. */
internal const val REQ_FIRMWARE_END: Byte = 0x06

internal const val FIRMWARE_BLOCK_SIZE = 64

private const val TIMEOUT_MILLIS = 1_000L

private val VENDOR_IN = StandardRequestType(
    StandardRequestTypeType.VENDOR, StandardRequestTypeDirection.DEVICE_TO_HOST, StandardRequestTypeRecipient.DEVICE,
)
private val VENDOR_OUT = VENDOR_IN.copy(direction = StandardRequestTypeDirection.HOST_TO_DEVICE)

/**
 * One remote as its register holds it: flags (bit 0 radio link, bit 1 docked, bit 2 charging),
 * battery percent, firmware major and minor, RSSI magnitude, link performance, then its serial.
 */
data class PhaseRemote(
    val side: DashboardRemoteSide,
    val serial: String,
    val hasRadioLink: Boolean,
    val isDocked: Boolean,
    val isCharging: Boolean,
    val batteryPercent: Int,
    val firmwareVersion: String,
    val rssiMagnitude: Int,
    val performance: Int,
)

/** A remote is present when it is on radio or docked. */
internal val PhaseRemote.isPresent get() = hasRadioLink || isDocked

/** What one receiver holds. [ledColors] are 0xRRGGBB values. */
data class PhaseSnapshot(
    override val serialNumber: String,
    override val deviceName: String,
    val firmwareVersion: String?,
    val remotes: List<PhaseRemote>,
    val ledColors: List<Int>,
) : DeviceSnapshot

internal fun UsbOpenedDevice.readRegister(request: Byte, wValue: Int = 0): ByteArray? {
    val buffer = ByteBuffer.allocate(64)
    return when (val result = controlTransfer(VENDOR_IN, request, wValue.toShort(), 0, buffer, TIMEOUT_MILLIS)) {
        is TransferResult.Success -> ByteArray(result.nbBytesTransferred).also { buffer.get(it) }
        TransferResult.Failure.ErrorPipe -> null
        is TransferResult.Failure -> throw IOException("Reading register $request failed: ${result.message()}")
    }
}

internal fun UsbOpenedDevice.writeRegister(request: Byte, wValue: Int, data: ByteArray) {
    val result = controlTransfer(VENDOR_OUT, request, wValue.toShort(), 0, ByteBuffer.wrap(data), TIMEOUT_MILLIS)
    if (result is TransferResult.Failure) throw IOException("Writing register $request failed: ${result.message()}")
}

internal fun UsbOpenedDevice.readName(): String? = readRegister(REQ_NAME)?.decodeToString()

internal fun UsbOpenedDevice.readRemote(side: DashboardRemoteSide): PhaseRemote? =
    readRegister(REQ_REMOTE, side.ordinal)?.takeIf { it.size >= 6 }?.let { bytes ->
        val flags = bytes[0].toInt()
        PhaseRemote(
            side = side,
            serial = bytes.copyOfRange(6, bytes.size).decodeToString(),
            hasRadioLink = flags and 1 != 0,
            isDocked = flags and 2 != 0,
            isCharging = flags and 4 != 0,
            batteryPercent = bytes[1].toInt() and 0xFF,
            firmwareVersion = "${bytes[2].toInt() and 0xFF}.${bytes[3].toInt() and 0xFF}",
            rssiMagnitude = bytes[4].toInt() and 0xFF,
            performance = bytes[5].toInt() and 0xFF,
        )
    }

internal fun UsbOpenedDevice.readLeds(): List<Int> =
    readRegister(REQ_LEDS)?.toList()?.chunked(3)?.filter { it.size == 3 }?.map { (r, g, b) ->
        (r.toInt() and 0xFF shl 16) or (g.toInt() and 0xFF shl 8) or (b.toInt() and 0xFF)
    }.orEmpty()

/** Sends [image] block by block, then ends the download; the receiver then leaves the bus to reboot. */
internal fun UsbOpenedDevice.downloadFirmware(image: ByteArray, onProgress: (Float) -> Unit) {
    val blocks = image.toList().chunked(FIRMWARE_BLOCK_SIZE)
    blocks.forEachIndexed { index, block ->
        writeRegister(REQ_FIRMWARE_BLOCK, index, block.toByteArray())
        onProgress((index + 1f) / blocks.size)
    }
    writeRegister(REQ_FIRMWARE_END, 0, ByteBuffer.allocate(4).putInt(image.size).array())
}
