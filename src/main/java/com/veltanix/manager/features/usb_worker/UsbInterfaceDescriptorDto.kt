/*
 * Holds one interface descriptor, including its extra bytes and endpoint copies, behind the SDK's
 * UsbInterfaceDescriptor interface. It is a plain class rather than a data class, and it writes
 * its own equals, hashCode and toString. Its identity is the interface number, alternate setting
 * and endpoint list, while toString prints the raw extra bytes by content.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbInterfaceDescriptor
import java.io.Serializable

class UsbInterfaceDescriptorDto(
    private val bLengthValue: Byte,
    private val bDescriptorTypeValue: Byte,
    private val bInterfaceNumberValue: Byte,
    private val bAlternateSettingValue: Byte,
    private val bNumEndpointsValue: Byte,
    private val bInterfaceClassValue: Byte,
    private val bInterfaceSubClassValue: Byte,
    private val bInterfaceProtocolValue: Byte,
    private val iInterfaceValue: Byte,
    private val extraValue: ByteArray,
    private val endpointsValue: List<UsbEndpointDescriptorDto>
): UsbInterfaceDescriptor, Serializable {
    override fun bLength(): Byte {
        return bLengthValue
    }

    override fun bDescriptorType(): Byte {
        return bDescriptorTypeValue
    }

    override fun bInterfaceNumber(): Byte {
        return bInterfaceNumberValue
    }

    override fun bAlternateSetting(): Byte {
        return bAlternateSettingValue
    }

    override fun bNumEndpoints(): Byte {
        return bNumEndpointsValue
    }

    override fun bInterfaceClass(): Byte {
        return bInterfaceClassValue
    }

    override fun bInterfaceSubClass(): Byte {
        return bInterfaceSubClassValue
    }

    override fun bInterfaceProtocol(): Byte {
        return bInterfaceProtocolValue
    }

    override fun iInterface(): Byte {
         return iInterfaceValue
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object's extra
     * bytes and its toString output.
     */
    override fun extra(): ByteArray {
       return extraValue
    }

    override fun endpoints(): List<UsbEndpointDescriptor> {
        return endpointsValue
    }

    /**
     * Length, type, endpoint count, class, subclass, protocol, iInterface and extra are left out,
     * so two descriptors that differ only in those compare equal. Endpoints are compared element
     * by element through the endpoint data class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UsbInterfaceDescriptorDto) return false

        return bInterfaceNumberValue == other.bInterfaceNumberValue &&
                bAlternateSettingValue == other.bAlternateSettingValue &&
                endpointsValue == other.endpointsValue
    }

    /**
     * Uses only the number and alternate setting, a subset of what equals checks, so equal objects
     * always hash alike; for example, number 1 and setting 0 give 31 * 1 + 0 = 31.
     */
    override fun hashCode(): Int {
        var result = bInterfaceNumberValue.hashCode()
        result = 31 * result + bAlternateSettingValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "UsbInterfaceDescriptorDto(" +
                "bLengthValue=$bLengthValue, " +
                "bDescriptorTypeValue=$bDescriptorTypeValue, " +
                "bInterfaceNumberValue=$bInterfaceNumberValue, " +
                "bAlternateSettingValue=$bAlternateSettingValue, " +
                "bNumEndpointsValue=$bNumEndpointsValue, " +
                "bInterfaceClassValue=$bInterfaceClassValue, " +
                "bInterfaceSubClassValue=$bInterfaceSubClassValue, " +
                "bInterfaceProtocolValue=$bInterfaceProtocolValue, " +
                "iInterfaceValue=$iInterfaceValue, " +
                "extraValue=${extraValue.contentToString()}, " +
                "endpointsValue=$endpointsValue" +
                ")"
    }
}
