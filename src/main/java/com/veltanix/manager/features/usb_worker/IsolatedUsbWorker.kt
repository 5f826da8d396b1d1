/*
 * Runs the USB side of a worker process: it reads request envelopes from an object stream,
 * performs each one against a device engine, and writes one response envelope back per request.
 * Engine connection callbacks push CONNECTED, DISCONNECTED, UNAVAILABLE and UNAVAILABLE_RESOLVED
 * events onto the same output stream, so every write goes through one lock. Devices get string ids
 * and opened devices get numeric handle ids, and the maps below tie handles to device ids and
 * device instances to ids and snapshots. A disconnect closes the handles of its device, and run's
 * finally block closes every handle and stops the engine.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_selection.createPhaseUsbDeviceEngine
import com.veltanix.manager.product.PhaseUsbWatchlist
import com.veltanix.manager.utils.Usb4Java
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.TransferResult
import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import com.veltanix.sdk.usb.core.UsbOpenedDevice
import com.veltanix.sdk.usb.core.usbstandard.UsbDeviceDescriptor
import java.io.EOFException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.usb4java.LibUsb

/**
 * The engine is built from the watchlist on first use, which happens when run registers the
 * listener.
 */
internal class IsolatedUsbWorker(
    private val input: ObjectInputStream,
    private val output: ObjectOutputStream,
    private val watchlist: PhaseUsbWatchlist,
) {
    /**
     * Guards the output stream so an event from a listener callback and a request's response are
     * never written into each other.
     */
    private val writeLock = Any()
    /**
     * Starts at 1 and only grows, so handle ids are never reused within one worker and 0 never
     * names a handle.
     */
    private val handleIds = AtomicLong(1)
    /**
     * Open devices by handle id. An entry leaves on CLOSE, when its device disconnects, or at
     * shutdown.
     */
    private val handles = ConcurrentHashMap<Long, UsbOpenedDevice>()
    /**
     * The device id each handle was opened on, which lets closeHandlesOf find the handles of a
     * removed device.
     */
    private val deviceIdsByHandle = ConcurrentHashMap<Long, String>()
    /**
     * The current instance for each id. A reconnect that yields the same id overwrites the entry,
     * and trackDevice reports the instance it replaced.
     */
    private val devicesById = ConcurrentHashMap<String, UsbDevice>()
    /**
     * Keyed by object identity, so a new instance of a reconnected device is kept apart from the
     * old one whatever their equals says. synchronizedMap guards the IdentityHashMap, which is not
     * thread-safe by itself.
     */
    private val idsByDevice = Collections.synchronizedMap(IdentityHashMap<UsbDevice, String>())
    /**
     * The last snapshot built for each instance, reused as the payload of its DISCONNECTED event.
     */
    private val snapshotsByDevice = Collections.synchronizedMap(IdentityHashMap<UsbDevice, UsbDeviceDto>())
    // Created lazily on first access.
    private val engine: UsbDeviceEngine by lazy { createPhaseUsbDeviceEngine(watchlist) }
    /**
     * Each callback wraps its work in runCatching, so a failure while describing the device or
     * writing the stream is logged and never thrown back into the engine.
     */
    private val listener = object : UsbDeviceEngine.ConnectionListener {
        override fun onDeviceConnected(device: UsbDevice) {
            runCatching {
                val registration = trackDevice(device)
                val previousDevice = registration.previousDevice
                // If the id already pointed at another instance, that instance gets a DISCONNECTED
                // event first, using its own last snapshot or, if it has none, the new one. The
                // receiver therefore sees a remove followed by an add for the same id.
                if (previousDevice != null && previousDevice !== device) {
                    val previousSnapshot = snapshotsByDevice.remove(previousDevice) ?: registration.snapshot
                    idsByDevice.remove(previousDevice)
                    closeHandlesOf(registration.snapshot.id)
                    Logger.info("Isolated USB worker replacing connected device instance: ${registration.snapshot.id}")
                    send(
                        UsbWorkerEnvelope(
                            event = UsbWorkerEvent(
                                type = UsbWorkerEventType.DISCONNECTED,
                                device = previousSnapshot,
                            ),
                        ),
                    )
                }
                send(
                    UsbWorkerEnvelope(
                        event = UsbWorkerEvent(
                            type = UsbWorkerEventType.CONNECTED,
                            device = registration.snapshot,
                        ),
                    ),
                )
            }.onFailure {
                Logger.warn("Isolated USB worker failed to publish connect event: ${it.message}")
            }
        }

        override fun onDeviceDisconnected(device: UsbDevice) {
            runCatching {
                // Removing the id first means a second disconnect of the same instance finds no id
                // and sends nothing.
                val deviceId = idsByDevice.remove(device)
                val snapshot = snapshotsByDevice.remove(device)
                if (deviceId != null) {
                    closeHandlesOf(deviceId)
                }
                // The two-argument remove succeeds only while the id still points at this
                // instance. If a newer instance already took the id, no event is sent, because its
                // connect already reported this one as DISCONNECTED.
                if (deviceId != null && snapshot != null && devicesById.remove(deviceId, device)) {
                    send(
                        UsbWorkerEnvelope(
                            event = UsbWorkerEvent(
                                type = UsbWorkerEventType.DISCONNECTED,
                                device = snapshot,
                            ),
                        ),
                    )
                }
            }.onFailure {
                Logger.warn("Isolated USB worker failed to publish disconnect event: ${it.message}")
            }
        }

        override fun onDeviceUnavailable(device: UsbDevice, reason: DeviceUnavailableReason) {
            runCatching {
                // trackDevice registers a device not seen before, so the event always carries a
                // snapshot with an id.
                val registration = trackDevice(device)
                Logger.warn("Isolated USB worker publishing unavailable ($reason): ${registration.snapshot.id}")
                send(
                    UsbWorkerEnvelope(
                        event = UsbWorkerEvent(
                            type = UsbWorkerEventType.UNAVAILABLE,
                            device = registration.snapshot,
                            unavailableReason = reason.toDto(),
                        ),
                    ),
                )
            }.onFailure {
                Logger.warn("Isolated USB worker failed to publish unavailable event: ${it.message}")
            }
        }

        override fun onDeviceUnavailableResolved(device: UsbDevice) {
            runCatching {
                val registration = trackDevice(device)
                // Drops every record of this device and of the instance it replaced.
                devicesById.remove(registration.snapshot.id)
                idsByDevice.remove(device)
                snapshotsByDevice.remove(device)
                registration.previousDevice?.let {
                    idsByDevice.remove(it)
                    snapshotsByDevice.remove(it)
                }
                Logger.info("Isolated USB worker publishing unavailable resolved: ${registration.snapshot.id}")
                send(
                    UsbWorkerEnvelope(
                        event = UsbWorkerEvent(
                            type = UsbWorkerEventType.UNAVAILABLE_RESOLVED,
                            device = registration.snapshot,
                        ),
                    ),
                )
            }.onFailure {
                Logger.warn("Isolated USB worker failed to publish unavailable-resolved event: ${it.message}")
            }
        }
    }

    /**
     * Blocks reading requests until STOP or end of stream. Any other exception propagates, but
     * only after the cleanup in finally. Objects that are not envelopes, and envelopes without a
     * request, are skipped.
     */
    fun run() {
        engine.addConnectionListener(listener)
        try {
            while (true) {
                val request = input.readObject() as? UsbWorkerEnvelope ?: continue
                val workerRequest = request.request ?: continue
                // STOP is answered before the loop ends, so the parent gets its reply before
                // closeWorker stops the engine.
                if (workerRequest.type == UsbWorkerRequestType.STOP) {
                    respond(workerRequest, handleRequest(workerRequest))
                    break
                }
                respond(workerRequest, handleRequest(workerRequest))
            }
        } catch (_: EOFException) {
            Logger.info("Isolated USB worker parent connection closed")
        } finally {
            closeWorker()
        }
    }

    /**
     * Any exception in a branch, including a failed requireNotNull, becomes success=false with the
     * message or, if there is none, the class name.
     */
    private fun handleRequest(request: UsbWorkerRequest): UsbWorkerResponse =
        runCatching {
            when (request.type) {
                UsbWorkerRequestType.START -> {
                    engine.start()
                    UsbWorkerResponse(id = request.id, success = true)
                }

                UsbWorkerRequestType.STOP -> UsbWorkerResponse(id = request.id, success = true)

                UsbWorkerRequestType.GET_CONNECTED_DEVICES -> UsbWorkerResponse(
                    id = request.id,
                    success = true,
                    devices = engine.getConnectedDevices().map { trackDevice(it).snapshot },
                )

                UsbWorkerRequestType.REFRESH_DEVICE_LIST -> {
                    engine.refreshDeviceList()
                    UsbWorkerResponse(id = request.id, success = true)
                }

                UsbWorkerRequestType.OPEN -> openDevice(request)

                UsbWorkerRequestType.CLOSE -> {
                    // An unknown handle id closes nothing and still reports success, so repeating
                    // CLOSE is harmless.
                    handle(request)?.close()
                    handles.remove(request.handleId)
                    request.handleId?.let { deviceIdsByHandle.remove(it) }
                    UsbWorkerResponse(id = request.id, success = true)
                }

                // An unknown handle counts as closed, and the name queries below answer with an
                // empty string.
                UsbWorkerRequestType.IS_CLOSED -> UsbWorkerResponse(id = request.id, success = true, booleanValue = handle(request)?.isClosed ?: true)
                UsbWorkerRequestType.VENDOR_NAME -> UsbWorkerResponse(id = request.id, success = true, stringValue = handle(request)?.vendorName().orEmpty())
                UsbWorkerRequestType.PRODUCT_NAME -> UsbWorkerResponse(id = request.id, success = true, stringValue = handle(request)?.productName().orEmpty())
                UsbWorkerRequestType.SERIAL_NUMBER -> UsbWorkerResponse(id = request.id, success = true, stringValue = handle(request)?.serialNumber().orEmpty())
                // An unknown handle becomes ErrorNoDevice inside transferResult while success
                // stays true. success=false is left for thrown exceptions.
                UsbWorkerRequestType.CLAIM_INTERFACE -> UsbWorkerResponse(
                    id = request.id,
                    success = true,
                    transferResult = (
                        handle(request)
                            ?.claimInterfaceChecked(requireNotNull(request.interfaceDescriptor))
                            ?: TransferResult.Failure.ErrorNoDevice
                        ).toDto(),
                )

                UsbWorkerRequestType.RELEASE_INTERFACE -> {
                    handle(request)?.releaseInterface(requireNotNull(request.interfaceDescriptor))
                    UsbWorkerResponse(id = request.id, success = true)
                }

                UsbWorkerRequestType.CLEAR_HALT -> UsbWorkerResponse(
                    id = request.id,
                    success = true,
                    transferResult = (
                        handle(request)
                            ?.clearHalt(requireNotNull(request.endpointDescriptor))
                            ?: TransferResult.Failure.ErrorNoDevice
                        ).toDto(),
                )

                UsbWorkerRequestType.LIBUSB_VERSION -> {
                    Usb4Java.fixedInitUsb4Java()
                    UsbWorkerResponse(
                        id = request.id,
                        success = true,
                        stringValue = LibUsb.getVersion().toString(),
                    )
                }

                UsbWorkerRequestType.CONTROL_TRANSFER,
                UsbWorkerRequestType.BULK_TRANSFER,
                UsbWorkerRequestType.INTERRUPT_TRANSFER,
                -> UsbWorkerResponse(
                    id = request.id,
                    success = true,
                    transferResult = executeTransfer(request),
                )

                // halt skips finally blocks and shutdown hooks, so closeWorker does not run.
                // respond also sends nothing for this type, and the error line is reached only if
                // halt returns.
                UsbWorkerRequestType.CRASH_FOR_TEST -> {
                    Runtime.getRuntime().halt(134)
                    error("Worker halt did not stop the process")
                }
            }
        }.getOrElse {
            UsbWorkerResponse(id = request.id, success = false, error = it.message ?: it.javaClass.name)
        }

    /**
     * Looks the id up among tracked devices and rescans the engine once if it is unknown. The
     * handle is stored even when open reports a failure, so the caller gets a handle id plus that
     * failure and still has to CLOSE it.
     */
    private fun openDevice(request: UsbWorkerRequest): UsbWorkerResponse {
        val deviceId = requireNotNull(request.deviceId)
        val device = devicesById[deviceId]
            ?: refreshAndFindDevice(deviceId)
            ?: error("Device $deviceId is not connected")
        // getAndIncrement returns the value before adding, so the first open gets handle 1.
        val handleId = handleIds.getAndIncrement()
        val openedDevice = engine.open(device)
        handles[handleId] = openedDevice
        deviceIdsByHandle[handleId] = deviceId
        val openFailure = openedDevice.openFailure()
        openFailure?.let {
            Logger.warn("Isolated USB worker opened device $deviceId with failure: ${it.message()}")
        }
        return UsbWorkerResponse(
            id = request.id,
            success = true,
            handleId = handleId,
            transferResult = openFailure?.toDto(),
        )
    }

    /**
     * Re-tracks every connected device, which also rebuilds its snapshot, before retrying the
     * lookup.
     */
    private fun refreshAndFindDevice(deviceId: String): UsbDevice? {
        engine.getConnectedDevices().forEach { trackDevice(it) }
        return devicesById[deviceId]
    }

    // Closes and forgets every handle opened on the given device.
    private fun closeHandlesOf(deviceId: String) {
        // filterValues builds a new map, so removing entries in the loop below does not disturb
        // this key set. For example, handles 3 and 5 on device X and handle 4 on Y give {3, 5} for
        // X.
        val stale = deviceIdsByHandle.filterValues { id -> id == deviceId }.keys
        if (stale.isEmpty()) return
        // Only handles still present and not yet closed count toward the warning.
        val openCount = stale.count { handles[it]?.isClosed == false }
        if (openCount > 0) {
            Logger.warn(
                "Isolated USB worker closing $openCount handle(s) still open on removed device $deviceId",
            )
        }
        stale.forEach { handleId ->
            deviceIdsByHandle.remove(handleId)
            // Close failures are swallowed so one bad handle does not stop the rest from being
            // dropped.
            handles.remove(handleId)?.let { runCatching { it.close() } }
        }
    }

    /**
     * For a control transfer the direction comes from the request-type bits; for bulk and
     * interrupt it comes from the endpoint. Data is returned only for a successful read.
     */
    private fun executeTransfer(request: UsbWorkerRequest): UsbTransferResultDto {
        val openedDevice = handle(request) ?: return TransferResult.Failure.ErrorNoDevice.toDto()
        val isRead = when (request.type) {
            UsbWorkerRequestType.CONTROL_TRANSFER -> requireNotNull(request.requestType).toStandardRequestType().isIn()
            else -> requireNotNull(request.endpointDescriptor).isIn()
        }
        val buffer = createTransferBuffer(request, isRead)
        val result = when (request.type) {
            UsbWorkerRequestType.CONTROL_TRANSFER -> openedDevice.controlTransfer(
                requestType = requireNotNull(request.requestType).toStandardRequestType(),
                bRequest = request.bRequest,
                wValue = request.wValue,
                wIndex = request.wIndex,
                data = buffer,
                timeoutMillis = request.timeout,
            )

            UsbWorkerRequestType.BULK_TRANSFER -> openedDevice.bulkTransfer(
                usbEndpointDescriptor = requireNotNull(request.endpointDescriptor),
                data = buffer,
                timeoutMillis = request.timeout,
            )

            UsbWorkerRequestType.INTERRUPT_TRANSFER -> openedDevice.interruptTransfer(
                usbEndpointDescriptor = requireNotNull(request.endpointDescriptor),
                data = buffer,
                timeoutMillis = request.timeout,
            )

            else -> TransferResult.Failure.ErrorOther
        }
        // Only the bytes actually moved are copied: a read with bufferSize 64 that transfers 10
        // bytes returns 10 bytes.
        val returnedData = if (isRead && buffer != null && result is TransferResult.Success) {
            buffer.readBytes(result.nbBytesTransferred)
        } else {
            null
        }
        return result.toDto(returnedData)
    }

    /**
     * A read needs a positive bufferSize, otherwise the buffer is null. A write copies the data
     * into a direct buffer and flips it, so 4 bytes leave position 0 and limit 4, ready to be
     * sent.
     */
    private fun createTransferBuffer(request: UsbWorkerRequest, isRead: Boolean): ByteBuffer? =
        if (isRead) {
            request.bufferSize?.takeIf { it > 0 }?.let { ByteBuffer.allocateDirect(it) }
        } else {
            request.data?.let { data ->
                ByteBuffer.allocateDirect(data.size).apply {
                    put(data)
                    flip()
                }
            }
        }

    /**
     * A missing handleId or an unknown id yields null, which callers turn into an empty string,
     * true, or ErrorNoDevice.
     */
    private fun handle(request: UsbWorkerRequest): UsbOpenedDevice? = request.handleId?.let { handles[it] }

    /**
     * Reuses the instance's id if it has one, otherwise computes stableId. A fresh snapshot is
     * always built and the id always repointed at this instance. previousDevice is whatever the id
     * pointed at before, which may be this same instance.
     */
    private fun trackDevice(device: UsbDevice): DeviceRegistration {
        val nativeDescriptor = device.descriptor()
        val topologyPortNumbers = device.topologyPortNumbers()
        val id = idsByDevice.getOrPut(device) {
            stableId(device, nativeDescriptor, topologyPortNumbers)
        }
        val snapshot = UsbDeviceDto(
            id = id,
            descriptor = nativeDescriptor.toDto(),
            interfaces = device.interfaces().map { it.toDto() },
            portNumbers = topologyPortNumbers.map { it.toInt() },
            serialNumber = device.serialNumber(),
        )
        snapshotsByDevice[device] = snapshot
        return DeviceRegistration(snapshot, devicesById.put(id, device))
    }

    /**
     * Builds "kind:vid:pid:location". For example, vendor 0x1234, product 0x5678 and ports [1, 4]
     * give "topology:1234:5678:1-4".
     */
    private fun stableId(
        device: UsbDevice,
        nativeDescriptor: UsbDeviceDescriptor,
        topologyPortNumbers: List<UShort>,
    ): String {
        // Going through UShort and toString(16) gives unsigned lowercase hex without leading
        // zeros, so 0x0A12 becomes "a12".
        val vendorId = nativeDescriptor.idVendor().toUShort().toString(16)
        val productId = nativeDescriptor.idProduct().toUShort().toString(16)

        // Prefers the topology path, then the serial number, then the libusb bus and address.
        if (topologyPortNumbers.isNotEmpty()) {
            return listOf("topology", vendorId, productId, topologyPortNumbers.joinToString("-")).joinToString(":")
        }

        // Opens the device briefly to read its serial, and use closes it again. Any failure,
        // including a failed open, yields an empty string and falls through to the next form.
        val serialNumber = runCatching {
            engine.open(device).use { it.serialNumber() }
        }.getOrDefault("")
        if (serialNumber.isNotBlank()) {
            return listOf("serial", vendorId, productId, serialNumber).joinToString(":")
        }

        val nativeDevice = device.nativeDeviceOrNull()
        val physicalLocation =
            if (nativeDevice != null) {
                // A bus number or address of zero counts as unknown. The fallback then joins
                // device.portNumbers() with dashes, which can end in an empty part such as
                // "location:1234:5678:".
                val busNumber = LibUsb.getBusNumber(nativeDevice).takeIf { it > 0 }
                val address = LibUsb.getDeviceAddress(nativeDevice).takeIf { it > 0 }
                if (busNumber != null && address != null) "$busNumber-$address" else null
            } else {
                null
            }
        return listOf("location", vendorId, productId, physicalLocation ?: device.portNumbers().joinToString("-"))
            .joinToString(":")
    }

    /**
     * CRASH_FOR_TEST never gets a response, since the process halts first.
     */
    private fun respond(request: UsbWorkerRequest, response: UsbWorkerResponse) {
        if (request.type == UsbWorkerRequestType.CRASH_FOR_TEST) return
        send(UsbWorkerEnvelope(response = response))
    }

    private fun send(envelope: UsbWorkerEnvelope) {
        synchronized(writeLock) {
            output.writeObject(envelope)
            // reset clears the stream's table of objects already written, so each envelope is
            // written in full rather than as back-references to earlier objects, and those objects
            // are no longer held by the stream.
            output.reset()
            output.flush()
        }
    }

    /**
     * Each step runs on its own, so one failure does not skip the rest. The listener is removed
     * before the engine stops, so nothing it reports during stop is written.
     */
    private fun closeWorker() {
        handles.values.forEach { runCatching { it.close() } }
        handles.clear()
        deviceIdsByHandle.clear()
        runCatching { engine.removeConnectionListener(listener) }
        runCatching { engine.stop() }
    }
}
