/*
 * Defines one serializable request to the USB worker. Each request has an id and an operation
 * type. The optional device, handle, descriptor and transfer fields default to null or zero when
 * that operation does not use them. The id field mirrors the one on UsbWorkerResponse. Equality
 * and hashing are written by hand so that two requests carrying the same bytes in data compare
 * equal and hash alike, which the generated array-reference versions would not do.
 */
package com.veltanix.manager.features.usb_worker

import java.io.Serializable

/**
 * Scalar fields default to zero rather than null, so an unused bRequest or timeout cannot be told
 * apart from an explicit zero.
 */
data class UsbWorkerRequest(
    val id: Long,
    val type: UsbWorkerRequestType,
    val deviceId: String? = null,
    val handleId: Long? = null,
    val interfaceDescriptor: UsbInterfaceDescriptorDto? = null,
    val endpointDescriptor: UsbEndpointDescriptorDto? = null,
    val requestType: StandardRequestTypeDto? = null,
    val bRequest: Byte = 0,
    val wValue: Short = 0,
    val wIndex: Short = 0,
    val data: ByteArray? = null,
    val bufferSize: Int = 0,
    val timeout: Long = 0,
) : Serializable {
    // The payload is compared by content rather than by array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UsbWorkerRequest

        if (id != other.id) return false
        if (handleId != other.handleId) return false
        if (bRequest != other.bRequest) return false
        if (wValue != other.wValue) return false
        if (wIndex != other.wIndex) return false
        if (bufferSize != other.bufferSize) return false
        if (timeout != other.timeout) return false
        if (type != other.type) return false
        if (deviceId != other.deviceId) return false
        if (interfaceDescriptor != other.interfaceDescriptor) return false
        if (endpointDescriptor != other.endpointDescriptor) return false
        if (requestType != other.requestType) return false
        // contentEquals on nullable arrays treats two null payloads as equal and a null payload
        // against a non-null one as unequal.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals checks with the usual 31 multiplier, so equal requests
        // always produce equal hashes.
        var result = id.hashCode()
        result = 31 * result + (handleId?.hashCode() ?: 0)
        // Byte and Short values are added as their Int value, so a bRequest of 6 adds 6 and a
        // negative byte subtracts.
        result = 31 * result + bRequest
        result = 31 * result + wValue
        result = 31 * result + wIndex
        result = 31 * result + bufferSize
        result = 31 * result + timeout.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (interfaceDescriptor?.hashCode() ?: 0)
        result = 31 * result + (endpointDescriptor?.hashCode() ?: 0)
        result = 31 * result + (requestType?.hashCode() ?: 0)
        // A null payload contributes 0, which matches the null handling of contentEquals above.
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }
}
