/*
 * Holds a USB device descriptor as plain values and exposes them through the SDK's
 * UsbDeviceDescriptor interface, so the descriptor can travel as a Serializable object. Every
 * accessor returns its constructor field unchanged, and nothing is parsed, validated or
 * range-checked here.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.usbstandard.UsbDeviceDescriptor
import java.io.Serializable

/**
 * As a data class, its equals and hashCode cover all fourteen fields, even though those fields are
 * private and can only be read through the interface methods.
 */
data class UsbDeviceDescriptorDto(
    private val bLengthValue: Byte,
    private val bDescriptorTypeValue: Byte,
    private val bcdUSBValue: Short,
    private val bDeviceClassValue: Byte,
    private val bDeviceSubClassValue: Byte,
    private val bDeviceProtocolValue: Byte,
    private val bMaxPacketSize0Value: Byte,
    private val idVendorValue: Short,
    private val idProductValue: Short,
    private val bcdDeviceValue: Short,
    private val iManufacturerValue: Byte,
    private val iProductValue: Byte,
    private val iSerialNumberValue: Byte,
    private val bNumConfigurationsValue: Byte
): UsbDeviceDescriptor, Serializable {
    override fun bLength(): Byte {
        return bLengthValue
    }

    override fun bDescriptorType(): Byte {
        return bDescriptorTypeValue
    }

    override fun bcdUSB(): Short {
        return bcdUSBValue
    }

    override fun bDeviceClass(): Byte {
        return bDeviceClassValue
    }

    override fun bDeviceSubClass(): Byte {
        return bDeviceSubClassValue
    }

    override fun bDeviceProtocol(): Byte {
        return bDeviceProtocolValue
    }

    override fun bMaxPacketSize0(): Byte {
        return bMaxPacketSize0Value
    }

    /**
     * Short is signed in Kotlin, so a vendor ID such as 0xABCD comes back as -21555; mask it with
     * 0xFFFF before printing or comparing.
     */
    override fun idVendor(): Short {
        return idVendorValue
    }

    override fun idProduct(): Short {
        return idProductValue
    }

    override fun bcdDevice(): Short {
        return bcdDeviceValue
    }

    override fun iManufacturer(): Byte {
        return iManufacturerValue
    }

    override fun iProduct(): Byte {
        return iProductValue
    }

    override fun iSerialNumber(): Byte {
        return iSerialNumberValue
    }

    override fun bNumConfigurations(): Byte {
        return bNumConfigurationsValue
    }
}
