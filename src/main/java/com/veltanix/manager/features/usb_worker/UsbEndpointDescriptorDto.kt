/*
 * Carries one endpoint descriptor as stored values behind the SDK's UsbEndpointDescriptor
 * interface, and is Serializable so it can travel inside the interface and device records.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointTransferType
import java.io.Serializable

/**
 * UsbInterfaceDescriptorDto relies on this data-class equality over all ten fields when it
 * compares endpoint lists; only bEndpointAddressValue is public, and the rest are read through the
 * interface.
 */
data class UsbEndpointDescriptorDto(
    private val bLengthValue: Byte,
    private val bDescriptorTypeValue: Byte,
    val bEndpointAddressValue: Byte,
    private val bmAttributesValue: Byte,
    private val wMaxPacketSizeValue: Short,
    private val bIntervalValue: Byte,
    private val bRefreshValue: Byte,
    private val bSynchAddressValue: Byte,
    private val transferTypeValue: UsbEndpointTransferType,
    private val isInValue: Boolean
): UsbEndpointDescriptor, Serializable{
    override fun bLength(): Byte {
        return bLengthValue
    }

    override fun bDescriptorType(): Byte {
        return bDescriptorTypeValue
    }

    override fun bEndpointAddress(): Byte {
        return bEndpointAddressValue
    }

    override fun bmAttributes(): Byte {
        return bmAttributesValue
    }

    override fun wMaxPacketSize(): Short {
        return wMaxPacketSizeValue
    }

    override fun bInterval(): Byte {
        return bIntervalValue
    }

    override fun bRefresh(): Byte {
        return bRefreshValue
    }

    override fun bSynchAddress(): Byte {
        return bSynchAddressValue
    }

    /**
     * Both transferType and isIn return stored values rather than deriving them from bmAttributes
     * or bEndpointAddress, so they hold whatever the creator passed.
     */
    override fun transferType(): UsbEndpointTransferType {
        return transferTypeValue
    }

    override fun isIn(): Boolean {
        return isInValue
    }
}
