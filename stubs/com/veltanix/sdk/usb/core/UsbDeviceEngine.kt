/*
 * Stand-in for the maker's device SDK (not available here): the USB engine contract, with only
 * the members the program calls. The simulated engine in usb4java implements it.
 */
package com.veltanix.sdk.usb.core

/** Enumerates USB devices, reports plugs and unplugs to listeners, and opens devices. */
interface UsbDeviceEngine {
    fun start()

    fun stop()

    fun getConnectedDevices(): List<UsbDevice>

    fun refreshDeviceList()

    fun open(usbDevice: UsbDevice): UsbOpenedDevice

    fun addConnectionListener(listener: ConnectionListener)

    fun removeConnectionListener(listener: ConnectionListener)

    /** Callbacks for devices that appear, go away, or are present but cannot be used. */
    interface ConnectionListener {
        fun onDeviceConnected(device: UsbDevice)

        fun onDeviceDisconnected(device: UsbDevice)

        fun onDeviceUnavailable(device: UsbDevice, reason: DeviceUnavailableReason)

        fun onDeviceUnavailableResolved(device: UsbDevice)
    }
}

/** Why a present device cannot be used. */
enum class DeviceUnavailableReason {
    BUSY,
    ACCESS_DENIED,
    DRIVER_UNAVAILABLE,
}
