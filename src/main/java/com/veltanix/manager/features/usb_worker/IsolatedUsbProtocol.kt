/*
 * Helpers on both sides of the boundary between the host and the USB worker process. The host
 * builds the worker's arguments (its port first, then the watchlist's arguments) and the worker
 * reads them back in the same order. `isUsbIsolationEnabled` decides whether the worker is used at
 * all. The `toDto` converters turn SDK descriptors, request types and transfer results into DTOs
 * that can cross the process boundary, and unavailable reasons convert in both directions.
 * `getIsolatedLibUsbVersionLabel` reaches the running engine through Koin and falls back to
 * "Unknown".
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.manager.features.phase_selection.UsbRuntime
import com.veltanix.manager.product.PhaseUsbWatchlist
import com.veltanix.manager.utils.childProcessArgs
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.TransferResult
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestType
import com.veltanix.sdk.usb.core.usbstandard.UsbDeviceDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbInterfaceDescriptor
import org.koin.mp.KoinPlatform

/**
 * This is a getter, so the worker's main class name is read from the class object on every access
 * rather than stored.
 */
internal val USB_WORKER_MAIN_CLASS: String
    get() = IsolatedUsbWorkerMain::class.java.name

/**
 * Delegates to childProcessArgs with the worker's marker flag and passes its nullable result
 * through unchanged.
 */
internal fun usbWorkerArgs(args: Array<String>): Array<String>? =
    childProcessArgs(args, "--phase-usb-worker")

/**
 * The port must come first, because parseUsbWorkerArgs reads element 0 as the port and hands the
 * rest to the watchlist. For example, port 5123 gives "5123" followed by the watchlist's own
 * arguments.
 */
internal fun usbWorkerOwnArgs(
    port: Int,
    watchlist: PhaseUsbWatchlist,
): List<String> = listOf(port.toString()) + watchlist.toWorkerArgs()

/**
 * An empty array, or a first element that is not an integer, throws IllegalStateException through
 * error(). Everything after the first element, even if empty, is given to
 * PhaseUsbWatchlist.fromWorkerArgs.
 */
internal fun parseUsbWorkerArgs(args: Array<String>): UsbWorkerLaunch {
    val port = args.firstOrNull()?.toIntOrNull()
        ?: error("Missing worker port")
    return UsbWorkerLaunch(
        port = port,
        watchlist = PhaseUsbWatchlist.fromWorkerArgs(args.drop(1)),
    )
}

/**
 * Precedence is the system property, then the environment variable, then true.
 * toBooleanStrictOrNull accepts only the exact texts "true" and "false", so a value such as "TRUE"
 * counts as unset and falls through to the next source. The getter re-reads both sources on each
 * access.
 */
val isUsbIsolationEnabled: Boolean
    get() = System.getProperty("phase.usb.outOfProcess")?.toBooleanStrictOrNull()
        ?: System.getenv("PHASE_USB_OUT_OF_PROCESS")?.toBooleanStrictOrNull()
        ?: true

/**
 * The mapping is one-to-one by name, and the exhaustive when makes a new enum constant a compile
 * error here until it is mapped.
 */
internal fun DeviceUnavailableReason.toDto(): UsbUnavailableReasonDto = when (this) {
    DeviceUnavailableReason.BUSY -> UsbUnavailableReasonDto.BUSY
    DeviceUnavailableReason.ACCESS_DENIED -> UsbUnavailableReasonDto.ACCESS_DENIED
    DeviceUnavailableReason.DRIVER_UNAVAILABLE -> UsbUnavailableReasonDto.DRIVER_UNAVAILABLE
}

/**
 * This is the inverse of DeviceUnavailableReason.toDto, so a reason survives a round trip
 * unchanged.
 */
internal fun UsbUnavailableReasonDto.toDeviceUnavailableReason(): DeviceUnavailableReason = when (this) {
    UsbUnavailableReasonDto.BUSY -> DeviceUnavailableReason.BUSY
    UsbUnavailableReasonDto.ACCESS_DENIED -> DeviceUnavailableReason.ACCESS_DENIED
    UsbUnavailableReasonDto.DRIVER_UNAVAILABLE -> DeviceUnavailableReason.DRIVER_UNAVAILABLE
}

internal fun StandardRequestType.toDto(): StandardRequestTypeDto =
    StandardRequestTypeDto(
        type = type,
        direction = direction,
        recipient = recipient,
    )

internal fun UsbDeviceDescriptor.toDto(): UsbDeviceDescriptorDto = UsbDeviceDescriptorDto(
    bLengthValue = bLength(),
    bDescriptorTypeValue = bDescriptorType(),
    bcdUSBValue = bcdUSB(),
    bDeviceClassValue = bDeviceClass(),
    bDeviceSubClassValue = bDeviceSubClass(),
    bDeviceProtocolValue = bDeviceProtocol(),
    bMaxPacketSize0Value = bMaxPacketSize0(),
    idVendorValue = idVendor(),
    idProductValue = idProduct(),
    bcdDeviceValue = bcdDevice(),
    iManufacturerValue = iManufacturer(),
    iProductValue = iProduct(),
    iSerialNumberValue = iSerialNumber(),
    bNumConfigurationsValue = bNumConfigurations(),
)

/**
 * Endpoints are converted one by one with UsbEndpointDescriptor.toDto, so the DTO carries the full
 * interface tree.
 */
internal fun UsbInterfaceDescriptor.toDto(): UsbInterfaceDescriptorDto = UsbInterfaceDescriptorDto(
    bLengthValue = bLength(),
    bDescriptorTypeValue = bDescriptorType(),
    bInterfaceNumberValue = bInterfaceNumber(),
    bAlternateSettingValue = bAlternateSetting(),
    bNumEndpointsValue = bNumEndpoints(),
    bInterfaceClassValue = bInterfaceClass(),
    bInterfaceSubClassValue = bInterfaceSubClass(),
    bInterfaceProtocolValue = bInterfaceProtocol(),
    iInterfaceValue = iInterface(),
    extraValue = extra(),
    endpointsValue = endpoints().map { it.toDto() },
)

internal fun UsbEndpointDescriptor.toDto(): UsbEndpointDescriptorDto = UsbEndpointDescriptorDto(
    bLengthValue = bLength(),
    bDescriptorTypeValue = bDescriptorType(),
    bEndpointAddressValue = bEndpointAddress(),
    bmAttributesValue = bmAttributes(),
    wMaxPacketSizeValue = wMaxPacketSize(),
    bIntervalValue = bInterval(),
    bRefreshValue = bRefresh(),
    bSynchAddressValue = bSynchAddress(),
    transferTypeValue = transferType(),
    isInValue = isIn(),
)

/**
 * A success carries the byte count and [data], which defaults to null when no bytes are sent back.
 * A failure carries only an error type, with no byte count or data.
 */
internal fun TransferResult.toDto(data: ByteArray? = null): UsbTransferResultDto = when (this) {
    is TransferResult.Success -> UsbTransferResultDto(bytesTransferred = nbBytesTransferred, data = data)
    TransferResult.Failure.ErrorIo -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_IO)
    TransferResult.Failure.ErrorInvalidParam -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_INVALID_PARAM)
    TransferResult.Failure.ErrorAccess -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_ACCESS)
    TransferResult.Failure.ErrorNoDevice -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_NO_DEVICE)
    TransferResult.Failure.ErrorNotFound -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_NOT_FOUND)
    TransferResult.Failure.ErrorBusy -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_BUSY)
    TransferResult.Failure.ErrorTimeout -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_TIMEOUT)
    TransferResult.Failure.ErrorOverflow -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_OVERFLOW)
    TransferResult.Failure.ErrorPipe -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_PIPE)
    TransferResult.Failure.ErrorInterrupted -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_INTERRUPTED)
    TransferResult.Failure.ErrorNoMem -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_NO_MEM)
    TransferResult.Failure.ErrorNotSupported -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_NOT_SUPPORTED)
    TransferResult.Failure.ErrorUnderflow -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_UNDERFLOW)
    TransferResult.Failure.ErrorOther -> UsbTransferResultDto(errorType = UsbTransferFailureDto.ERROR_OTHER)
}

/**
 * The libusb version the running isolated worker reports. "Unknown" when the USB runtime is not
 * started with a worker or the worker does not answer.
 */
fun getIsolatedLibUsbVersionLabel(): String = runCatching {
    // If the engine is not an IsolatedUsbDeviceEngine, or Koin has no UsbRuntime, the exception is
    // caught by runCatching and the label becomes "Unknown".
    val engine = KoinPlatform.getKoin().get<UsbRuntime>().engine as IsolatedUsbDeviceEngine
    engine.readLibUsbVersion()
}.getOrDefault("Unknown")
