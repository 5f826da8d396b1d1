/*
 * Carries a USB transfer outcome in serializable form and converts it back to the SDK's
 * TransferResult. A non-null successBytes takes priority over any failure. Otherwise, each failure
 * value maps one-to-one onto a TransferResult.Failure case. The data bytes play no part in the
 * conversion.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.TransferResult
import java.io.Serializable

data class UsbTransferResultDto(
    private val bytesTransferred: Int? = null,
    private val errorType: UsbTransferFailureDto? = null,
    val data: ByteArray? = null,
) : Serializable {

    fun toTransferResult(): TransferResult = when {
        // Checked first, so a DTO holding both a byte count and a failure converts to Success.
        bytesTransferred != null -> TransferResult.Success(bytesTransferred)
        else -> when (errorType) {
            UsbTransferFailureDto.ERROR_IO -> TransferResult.Failure.ErrorIo
            UsbTransferFailureDto.ERROR_INVALID_PARAM -> TransferResult.Failure.ErrorInvalidParam
            UsbTransferFailureDto.ERROR_ACCESS -> TransferResult.Failure.ErrorAccess
            UsbTransferFailureDto.ERROR_NO_DEVICE -> TransferResult.Failure.ErrorNoDevice
            UsbTransferFailureDto.ERROR_NOT_FOUND -> TransferResult.Failure.ErrorNotFound
            UsbTransferFailureDto.ERROR_BUSY -> TransferResult.Failure.ErrorBusy
            UsbTransferFailureDto.ERROR_TIMEOUT -> TransferResult.Failure.ErrorTimeout
            UsbTransferFailureDto.ERROR_OVERFLOW -> TransferResult.Failure.ErrorOverflow
            UsbTransferFailureDto.ERROR_PIPE -> TransferResult.Failure.ErrorPipe
            UsbTransferFailureDto.ERROR_INTERRUPTED -> TransferResult.Failure.ErrorInterrupted
            UsbTransferFailureDto.ERROR_NO_MEM -> TransferResult.Failure.ErrorNoMem
            UsbTransferFailureDto.ERROR_NOT_SUPPORTED -> TransferResult.Failure.ErrorNotSupported
            UsbTransferFailureDto.ERROR_UNDERFLOW -> TransferResult.Failure.ErrorUnderflow
            // Null also lands here, so the default UsbTransferResultDto() with neither field set
            // yields ErrorOther.
            UsbTransferFailureDto.ERROR_OTHER, null -> TransferResult.Failure.ErrorOther
        }
    }
}
