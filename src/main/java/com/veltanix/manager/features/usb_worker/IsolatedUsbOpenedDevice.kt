/*
 * A device opened in the USB worker, seen from the host: every call goes to the worker through
 * the engine under the handle id, and the engine refuses it once the worker generation it was
 * opened in has passed.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.TransferResult
import com.veltanix.sdk.usb.core.UsbOpenedDevice
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestType
import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbInterfaceDescriptor
import java.nio.ByteBuffer

/**
 * A host-side handle to a device opened in the worker. Each call passes [handleId] together with
 * [generation] so that the engine can match the handle to the worker it was opened in.
 * [openFailure] is fixed at construction and returned unchanged. The object keeps no state of its
 * own beyond these values.
 */
internal class IsolatedUsbOpenedDevice(
    private val engine: IsolatedUsbDeviceEngine,
    private val handleId: Long,
    private val generation: Long,
    private val openFailure: TransferResult.Failure?,
) : UsbOpenedDevice {
    /**
     * Nothing is cached here: each read asks the engine, so the result follows closes or
     * generation changes made anywhere else.
     */
    override val isClosed: Boolean get() = engine.isHandleClosed(handleId, generation)

    override fun openFailure(): TransferResult.Failure? = openFailure

    override fun close() = engine.closeHandle(handleId, generation)

    /**
     * The three string reads use the same engine call and differ only in the request type.
     */
    override fun vendorName(): String = engine.readHandleString(handleId, generation, UsbWorkerRequestType.VENDOR_NAME)

    override fun productName(): String = engine.readHandleString(handleId, generation, UsbWorkerRequestType.PRODUCT_NAME)

    override fun serialNumber(): String = engine.readHandleString(handleId, generation, UsbWorkerRequestType.SERIAL_NUMBER)

    override fun claimInterface(usbInterfaceDescriptor: UsbInterfaceDescriptor) =
        engine.claimInterface(handleId, generation, usbInterfaceDescriptor)

    override fun claimInterfaceChecked(usbInterfaceDescriptor: UsbInterfaceDescriptor): TransferResult =
        engine.claimInterfaceChecked(handleId, generation, usbInterfaceDescriptor)

    override fun releaseInterface(usbInterfaceDescriptor: UsbInterfaceDescriptor) =
        engine.releaseInterface(handleId, generation, usbInterfaceDescriptor)

    override fun clearHalt(usbEndpointDescriptor: UsbEndpointDescriptor): TransferResult =
        engine.clearHalt(handleId, generation, usbEndpointDescriptor)

    /**
     * The transfer direction comes from requestType.isIn(), which decides whether the buffer is
     * sized for a read or copied for a write. Every request built here has id 0.
     */
    override fun controlTransfer(
        requestType: StandardRequestType,
        bRequest: Byte,
        wValue: Short,
        wIndex: Short,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult = transfer(
        UsbWorkerRequest(
            id = 0,
            type = UsbWorkerRequestType.CONTROL_TRANSFER,
            handleId = handleId,
            requestType = requestType.toDto(),
            bRequest = bRequest,
            wValue = wValue,
            wIndex = wIndex,
            timeout = timeoutMillis,
        ),
        data,
        requestType.isIn(),
    )

    /**
     * Bulk and interrupt transfers share endpointTransfer and differ only in the request type.
     */
    override fun bulkTransfer(
        usbEndpointDescriptor: UsbEndpointDescriptor,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult = endpointTransfer(UsbWorkerRequestType.BULK_TRANSFER, usbEndpointDescriptor, data, timeoutMillis)

    override fun interruptTransfer(
        usbEndpointDescriptor: UsbEndpointDescriptor,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult = endpointTransfer(UsbWorkerRequestType.INTERRUPT_TRANSFER, usbEndpointDescriptor, data, timeoutMillis)

    /**
     * The endpoint's own direction decides read or write. The endpoint travels as a DTO so the
     * worker can rebuild it.
     */
    private fun endpointTransfer(
        type: UsbWorkerRequestType,
        endpoint: UsbEndpointDescriptor,
        data: ByteBuffer?,
        timeoutMillis: Long,
    ): TransferResult = transfer(
        UsbWorkerRequest(
            id = 0,
            type = type,
            handleId = handleId,
            endpointDescriptor = endpoint.toDto(),
            timeout = timeoutMillis,
        ),
        data,
        endpoint.isIn(),
    )

    // A read asks for as many bytes as the buffer has room for; a write sends its remaining bytes.
    private fun transfer(request: UsbWorkerRequest, data: ByteBuffer?, isRead: Boolean): TransferResult {
        // On a read only the size is sent. A null buffer asks for 0 bytes; a buffer at position 0
        // with limit 64 asks for 64.
        val sized = if (isRead) {
            request.copy(bufferSize = data?.remaining() ?: 0)
        } else {
            // Copying through duplicate() leaves the caller's position untouched. A buffer at
            // position 2 with limit 10 sends 8 bytes, and a null buffer sends no data.
            request.copy(data = data?.let { ByteArray(it.remaining()).also { bytes -> it.duplicate().get(bytes) } })
        }
        // The caller's own buffer is handed on with the request, so the engine has a buffer to
        // fill when the result of a read arrives.
        return engine.transfer(sized, generation, data, isRead)
    }
}

/** Copies [bytes] into this buffer from its position, without moving it. */
internal fun ByteBuffer.writeFrom(bytes: ByteArray) {
    // Writing through duplicate() keeps the position where it was. Bytes beyond the remaining
    // space are dropped: 10 bytes into a buffer with 4 remaining writes only the first 4.
    duplicate().put(bytes, 0, minOf(bytes.size, remaining()))
}
