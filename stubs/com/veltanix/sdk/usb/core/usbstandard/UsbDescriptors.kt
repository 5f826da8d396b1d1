/*
 * Stand-in for the maker's device SDK (not available here): the standard USB descriptors, read
 * through accessor methods, with only the members the program calls.
 */
package com.veltanix.sdk.usb.core.usbstandard

/** The 18-byte device descriptor. */
interface UsbDeviceDescriptor {
    fun bLength(): Byte
    fun bDescriptorType(): Byte
    fun bcdUSB(): Short
    fun bDeviceClass(): Byte
    fun bDeviceSubClass(): Byte
    fun bDeviceProtocol(): Byte
    fun bMaxPacketSize0(): Byte
    fun idVendor(): Short
    fun idProduct(): Short
    fun bcdDevice(): Short
    fun iManufacturer(): Byte
    fun iProduct(): Byte
    fun iSerialNumber(): Byte
    fun bNumConfigurations(): Byte
}

/** An interface descriptor with the class-specific bytes that follow it and its endpoints. */
interface UsbInterfaceDescriptor {
    fun bLength(): Byte
    fun bDescriptorType(): Byte
    fun bInterfaceNumber(): Byte
    fun bAlternateSetting(): Byte
    fun bNumEndpoints(): Byte
    fun bInterfaceClass(): Byte
    fun bInterfaceSubClass(): Byte
    fun bInterfaceProtocol(): Byte
    fun iInterface(): Byte
    fun extra(): ByteArray
    fun endpoints(): List<UsbEndpointDescriptor>
}

interface UsbEndpointDescriptor {
    fun bLength(): Byte
    fun bDescriptorType(): Byte
    fun bEndpointAddress(): Byte
    fun bmAttributes(): Byte
    fun wMaxPacketSize(): Short
    fun bInterval(): Byte
    fun bRefresh(): Byte
    fun bSynchAddress(): Byte
    fun transferType(): UsbEndpointTransferType
    fun isIn(): Boolean
}

/** The two low bits of an endpoint's bmAttributes. */
enum class UsbEndpointTransferType {
    CONTROL,
    ISOCHRONOUS,
    BULK,
    INTERRUPT,
}

/** Interface class codes (bInterfaceClass). */
enum class DeviceInterfaceClassCode(val value: Byte) {
    CLASS_HID(0x03),
    CLASS_VENDOR_SPEC(0xFF.toByte()),
}
