/*
 * Stand-in for the maker's device SDK (not available here): the simulated device behind the
 * usb4java engine stand-in, since no real device can be had. Its descriptors come from the
 * setting (SimulatedDeviceConfig) and a fixed layout: interface 0 is HID with interrupt endpoints
 * 0x81/0x01, interface 1 is vendor-specific with bulk endpoints 0x82/0x02. Transfers are answered
 * from a small in-memory model: control GET_DESCRIPTOR returns the device and string descriptors,
 * vendor and class control writes store a register that reads give back, and a packet written to
 * an OUT endpoint is read back from the IN endpoint of the same number. A firmware download is
 * vendor writes of request 5 (wValue the 64-byte block) ended by a request 6 write of the image
 * length (4 bytes, big-endian): a whole image makes the device reboot onto it, its first two bytes
 * giving the new bcdDevice; a short one stalls.
 */
package com.veltanix.sdk.usb.core.usb4java

import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.TransferResult
import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.UsbOpenedDevice
import com.veltanix.sdk.usb.core.usbstandard.DeviceInterfaceClassCode
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestType
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestTypeType
import com.veltanix.sdk.usb.core.usbstandard.UsbDeviceDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointTransferType
import com.veltanix.sdk.usb.core.usbstandard.UsbInterfaceDescriptor
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

private const val MANUFACTURER = "Simulated device"
private const val GET_DESCRIPTOR: Byte = 6
private const val FIRMWARE_BLOCK: Byte = 5
private const val FIRMWARE_END: Byte = 6
private const val FIRMWARE_BLOCK_SIZE = 64

internal data class SimDeviceDescriptor(
    private val vendorId: Short,
    private val productId: Short,
    private val bcd: Short,
) : UsbDeviceDescriptor {
    override fun bLength(): Byte = 18
    override fun bDescriptorType(): Byte = 1
    override fun bcdUSB(): Short = 0x0200
    override fun bDeviceClass(): Byte = 0
    override fun bDeviceSubClass(): Byte = 0
    override fun bDeviceProtocol(): Byte = 0
    override fun bMaxPacketSize0(): Byte = 64
    override fun idVendor(): Short = vendorId
    override fun idProduct(): Short = productId
    override fun bcdDevice(): Short = bcd
    override fun iManufacturer(): Byte = 1
    override fun iProduct(): Byte = 2
    override fun iSerialNumber(): Byte = 3
    override fun bNumConfigurations(): Byte = 1

    fun bytes(): ByteArray = byteArrayOf(
        bLength(), bDescriptorType(), 0x00, 0x02, 0, 0, 0, 64,
        vendorId.toByte(), (vendorId.toInt() shr 8).toByte(),
        productId.toByte(), (productId.toInt() shr 8).toByte(),
        bcd.toByte(), (bcd.toInt() shr 8).toByte(),
        1, 2, 3, 1,
    )
}

internal data class SimEndpoint(
    private val address: Byte,
    private val type: UsbEndpointTransferType,
) : UsbEndpointDescriptor {
    override fun bLength(): Byte = 7
    override fun bDescriptorType(): Byte = 5
    override fun bEndpointAddress(): Byte = address
    override fun bmAttributes(): Byte = type.ordinal.toByte()
    override fun wMaxPacketSize(): Short = 64
    override fun bInterval(): Byte = if (type == UsbEndpointTransferType.INTERRUPT) 1 else 0
    override fun bRefresh(): Byte = 0
    override fun bSynchAddress(): Byte = 0
    override fun transferType(): UsbEndpointTransferType = type
    override fun isIn(): Boolean = address.toInt() and 0x80 != 0
}

internal class SimInterface(
    private val number: Byte,
    private val interfaceClass: Byte,
    private val extra: ByteArray,
    private val endpoints: List<SimEndpoint>,
) : UsbInterfaceDescriptor {
    override fun bLength(): Byte = 9
    override fun bDescriptorType(): Byte = 4
    override fun bInterfaceNumber(): Byte = number
    override fun bAlternateSetting(): Byte = 0
    override fun bNumEndpoints(): Byte = endpoints.size.toByte()
    override fun bInterfaceClass(): Byte = interfaceClass
    override fun bInterfaceSubClass(): Byte = 0
    override fun bInterfaceProtocol(): Byte = 0
    override fun iInterface(): Byte = 0
    override fun extra(): ByteArray = extra.copyOf()
    override fun endpoints(): List<UsbEndpointDescriptor> = endpoints
}

private val SIM_INTERFACES = listOf(
    SimInterface(
        number = 0,
        interfaceClass = DeviceInterfaceClassCode.CLASS_HID.value,
        // HID class descriptor: bcdHID 1.11, one report descriptor of 34 bytes.
        extra = byteArrayOf(9, 0x21, 0x11, 0x01, 0, 1, 0x22, 34, 0),
        endpoints = listOf(
            SimEndpoint(0x81.toByte(), UsbEndpointTransferType.INTERRUPT),
            SimEndpoint(0x01, UsbEndpointTransferType.INTERRUPT),
        ),
    ),
    SimInterface(
        number = 1,
        interfaceClass = DeviceInterfaceClassCode.CLASS_VENDOR_SPEC.value,
        extra = ByteArray(0),
        endpoints = listOf(
            SimEndpoint(0x82.toByte(), UsbEndpointTransferType.BULK),
            SimEndpoint(0x02, UsbEndpointTransferType.BULK),
        ),
    ),
)

/** One simulated device, from plug until unplug. */
internal class SimulatedUsbDevice(
    val spec: SimulatedDeviceSpec,
    private val ports: List<UShort>,
    val isLibUsbDriven: Boolean,
    private val reboot: (SimulatedUsbDevice, Short) -> Unit,
) : UsbDevice {
    val descriptor = SimDeviceDescriptor(spec.vendorId, spec.productId, spec.bcdDevice)

    @Volatile
    var isPlugged = true

    @Volatile
    var unavailable: DeviceUnavailableReason? = spec.unavailable

    /** Vendor and class control registers; writes survive re-reads of the setting. */
    val registers = ConcurrentHashMap(spec.registers)

    /** The registers the setting gave when last read. */
    private var given = spec.registers

    /** A register whose value the setting now gives differently takes that value; the others keep theirs. */
    fun follow(setting: SimulatedDeviceSpec) {
        setting.registers.forEach { (key, value) -> if (!(given[key] contentEquals value)) registers[key] = value }
        given = setting.registers
    }

    /** Takes the downloaded image of [length] bytes and reboots onto it, or stalls when blocks are missing. */
    fun endFirmwareDownload(length: Int): TransferResult {
        val blocks = (0 until (length + FIRMWARE_BLOCK_SIZE - 1) / FIRMWARE_BLOCK_SIZE).map {
            registers.remove(RegisterKey(FIRMWARE_BLOCK, it.toShort(), 0)) ?: return TransferResult.Failure.ErrorPipe
        }
        val image = blocks.fold(ByteArray(0), ByteArray::plus)
        if (length < 2 || image.size < length) return TransferResult.Failure.ErrorPipe
        reboot(this, ((image[0].toInt() and 0xFF shl 8) or (image[1].toInt() and 0xFF)).toShort())
        return TransferResult.Success(4)
    }

    /** Packets written to OUT endpoint n, waiting to be read from IN endpoint n. */
    private val queues = ConcurrentHashMap<Int, LinkedBlockingQueue<ByteArray>>()

    fun queue(endpointNumber: Int): LinkedBlockingQueue<ByteArray> =
        queues.computeIfAbsent(endpointNumber) { LinkedBlockingQueue() }

    fun interfaceOf(endpointAddress: Byte): UsbInterfaceDescriptor? =
        SIM_INTERFACES.firstOrNull { iface -> iface.endpoints().any { it.bEndpointAddress() == endpointAddress } }

    /** The answer to a standard GET_DESCRIPTOR for [wValue] (type in the high byte), or null. */
    fun standardDescriptor(wValue: Short): ByteArray? {
        val index = wValue.toInt() and 0xFF
        return when (wValue.toInt() shr 8 and 0xFF) {
            1 -> descriptor.bytes()
            3 -> when (index) {
                0 -> byteArrayOf(4, 3, 0x09, 0x04)
                1 -> stringDescriptor(MANUFACTURER)
                2 -> stringDescriptor(spec.kind)
                3 -> stringDescriptor(spec.serial)
                else -> null
            }
            else -> null
        }
    }

    private fun stringDescriptor(text: String): ByteArray {
        val utf16 = text.toByteArray(Charsets.UTF_16LE)
        return byteArrayOf((utf16.size + 2).toByte(), 3) + utf16
    }

    override fun descriptor(): UsbDeviceDescriptor = descriptor

    override fun interfaces(): List<UsbInterfaceDescriptor> = SIM_INTERFACES

    override fun portNumbers(): List<UShort> = ports

    override fun serialNumber(): String = spec.serial

    override fun toString(): String = "SimulatedUsbDevice(${spec.kind}, serial=${spec.serial}, ports=$ports)"
}

/** A handle on a [SimulatedUsbDevice]; [failure] is what the open met, if anything. */
internal class SimulatedOpenedDevice(
    private val device: SimulatedUsbDevice,
    private val failure: TransferResult.Failure?,
) : UsbOpenedDevice {
    @Volatile
    private var closed = false
    private val claimed = ConcurrentHashMap.newKeySet<Byte>()

    override val isClosed: Boolean get() = closed

    override fun openFailure(): TransferResult.Failure? = failure

    override fun close() {
        closed = true
        claimed.clear()
    }

    override fun vendorName(): String = MANUFACTURER

    override fun productName(): String = device.spec.kind

    override fun serialNumber(): String = device.spec.serial

    private fun unusable(): TransferResult.Failure? =
        if (closed || !device.isPlugged) TransferResult.Failure.ErrorNoDevice else failure

    override fun claimInterface(usbInterfaceDescriptor: UsbInterfaceDescriptor) {
        claimInterfaceChecked(usbInterfaceDescriptor)
    }

    override fun claimInterfaceChecked(usbInterfaceDescriptor: UsbInterfaceDescriptor): TransferResult {
        unusable()?.let { return it }
        val number = usbInterfaceDescriptor.bInterfaceNumber()
        if (device.interfaces().none { it.bInterfaceNumber() == number }) return TransferResult.Failure.ErrorNotFound
        claimed += number
        return TransferResult.Success(0)
    }

    override fun releaseInterface(usbInterfaceDescriptor: UsbInterfaceDescriptor) {
        claimed -= usbInterfaceDescriptor.bInterfaceNumber()
    }

    override fun clearHalt(usbEndpointDescriptor: UsbEndpointDescriptor): TransferResult =
        unusable() ?: if (device.interfaceOf(usbEndpointDescriptor.bEndpointAddress()) != null) {
            TransferResult.Success(0)
        } else {
            TransferResult.Failure.ErrorNotFound
        }

    override fun controlTransfer(
        requestType: StandardRequestType,
        bRequest: Byte,
        wValue: Short,
        wIndex: Short,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult {
        unusable()?.let { return it }
        if (requestType.type == StandardRequestTypeType.STANDARD) {
            // Only GET_DESCRIPTOR is modelled; the device stalls any other standard request.
            if (!requestType.isIn() || bRequest != GET_DESCRIPTOR) return TransferResult.Failure.ErrorPipe
            return fill(data, device.standardDescriptor(wValue) ?: return TransferResult.Failure.ErrorPipe)
        }
        val key = RegisterKey(bRequest, wValue, wIndex)
        if (requestType.isIn()) {
            return fill(data, device.registers[key] ?: return TransferResult.Failure.ErrorPipe)
        }
        val written = data?.remainingBytes() ?: ByteArray(0)
        if (bRequest == FIRMWARE_END && written.size == 4) return device.endFirmwareDownload(ByteBuffer.wrap(written).int)
        device.registers[key] = written
        return TransferResult.Success(written.size)
    }

    override fun bulkTransfer(
        usbEndpointDescriptor: UsbEndpointDescriptor,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult = endpointTransfer(usbEndpointDescriptor, data, timeoutMillis)

    override fun interruptTransfer(
        usbEndpointDescriptor: UsbEndpointDescriptor,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult = endpointTransfer(usbEndpointDescriptor, data, timeoutMillis)

    /** Endpoints need their interface claimed. A timeout of 0 waits until data, close or unplug. */
    private fun endpointTransfer(endpoint: UsbEndpointDescriptor, data: ByteBuffer?, timeoutMillis: Long): TransferResult {
        unusable()?.let { return it }
        val address = endpoint.bEndpointAddress()
        val iface = device.interfaceOf(address) ?: return TransferResult.Failure.ErrorNotFound
        if (iface.bInterfaceNumber() !in claimed) return TransferResult.Failure.ErrorNotFound
        val queue = device.queue(address.toInt() and 0x0F)
        if (!endpoint.isIn()) {
            val packet = data?.remainingBytes() ?: ByteArray(0)
            queue.put(packet)
            return TransferResult.Success(packet.size)
        }
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (true) {
            queue.poll(100, TimeUnit.MILLISECONDS)?.let { return fill(data, it) }
            unusable()?.let { return it }
            if (timeoutMillis > 0 && System.currentTimeMillis() >= deadline) return TransferResult.Failure.ErrorTimeout
        }
    }

    /** Copies [bytes] into [data] from its position, without moving it; extra bytes are dropped. */
    private fun fill(data: ByteBuffer?, bytes: ByteArray): TransferResult {
        val count = minOf(bytes.size, data?.remaining() ?: 0)
        data?.duplicate()?.put(bytes, 0, count)
        return TransferResult.Success(count)
    }

    private fun ByteBuffer.remainingBytes(): ByteArray = ByteArray(remaining()).also { duplicate().get(it) }
}
