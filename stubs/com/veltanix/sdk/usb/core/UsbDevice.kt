/*
 * Stand-in for the maker's device SDK (not available here): a USB device as enumerated, and an
 * opened device with its transfers. Only the members the program calls.
 */
package com.veltanix.sdk.usb.core

import com.veltanix.sdk.usb.core.usbstandard.StandardRequestType
import com.veltanix.sdk.usb.core.usbstandard.UsbDeviceDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbInterfaceDescriptor
import java.io.Closeable
import java.nio.ByteBuffer

/** A device on the bus, described by its descriptors and its port path. */
interface UsbDevice {
    fun descriptor(): UsbDeviceDescriptor

    fun interfaces(): List<UsbInterfaceDescriptor>

    fun portNumbers(): List<UShort>

    fun serialNumber(): String
}

/**
 * An open handle on a [UsbDevice]. Reads fill the given buffer from its position without moving
 * it; writes send the buffer's remaining bytes.
 */
interface UsbOpenedDevice : Closeable {
    val isClosed: Boolean

    /** The failure met while opening, or null when the open succeeded. */
    fun openFailure(): TransferResult.Failure?

    fun vendorName(): String

    fun productName(): String

    fun serialNumber(): String

    fun claimInterface(usbInterfaceDescriptor: UsbInterfaceDescriptor)

    fun claimInterfaceChecked(usbInterfaceDescriptor: UsbInterfaceDescriptor): TransferResult

    fun releaseInterface(usbInterfaceDescriptor: UsbInterfaceDescriptor)

    fun clearHalt(usbEndpointDescriptor: UsbEndpointDescriptor): TransferResult

    fun controlTransfer(
        requestType: StandardRequestType,
        bRequest: Byte,
        wValue: Short,
        wIndex: Short,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult

    fun bulkTransfer(
        usbEndpointDescriptor: UsbEndpointDescriptor,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult

    fun interruptTransfer(
        usbEndpointDescriptor: UsbEndpointDescriptor,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult
}

/** The outcome of a USB operation: bytes moved, or one of libusb's error kinds. */
sealed class TransferResult {
    data class Success(val nbBytesTransferred: Int) : TransferResult()

    sealed class Failure(private val text: String) : TransferResult() {
        fun message(): String = text

        data object ErrorIo : Failure("input/output error")
        data object ErrorInvalidParam : Failure("invalid parameter")
        data object ErrorAccess : Failure("access denied")
        data object ErrorNoDevice : Failure("no such device")
        data object ErrorNotFound : Failure("entity not found")
        data object ErrorBusy : Failure("resource busy")
        data object ErrorTimeout : Failure("operation timed out")
        data object ErrorOverflow : Failure("overflow")
        data object ErrorPipe : Failure("pipe error")
        data object ErrorInterrupted : Failure("system call interrupted")
        data object ErrorNoMem : Failure("insufficient memory")
        data object ErrorNotSupported : Failure("operation not supported")
        data object ErrorUnderflow : Failure("underflow")
        data object ErrorOther : Failure("other error")
    }
}
