/*
 * Stand-in for the maker's device SDK (not available here): products, the registries that list
 * them, and a product behind a USB device. Only the members the program calls.
 */
package com.veltanix.sdk.product

import com.veltanix.sdk.usb.core.UsbDevice
import kotlinx.coroutines.flow.StateFlow

/** A physical product; the program only uses its identity. */
interface Product

/** The live products of one kind, with add and remove notifications. */
interface ProductRegistry<P : Product> {
    fun products(): List<P>

    fun addListener(listener: Listener)

    interface Listener {
        fun onProductAdded(product: Product)

        fun onProductRemoved(product: Product)
    }
}

/** What a product's USB device descriptor says about it; [version] is its bcdDevice. */
data class UsbProductInfos(val version: Short?)

/** A product reached over USB. [mountedDevice] holds its device while it is plugged in. */
interface UsbProduct : Product {
    val isDfu: Boolean

    fun mountedDevice(): StateFlow<UsbDevice?>

    /** Null while no device is mounted. */
    fun infos(): UsbProductInfos?
}

/**
 * A [UsbProduct] over a flow of its mounted device. [lockedSerialNumber] is the serial the
 * product was first seen with, which a re-plugged device has to match.
 */
open class UsbProductImpl(
    private val mounted: StateFlow<UsbDevice?>,
    val lockedSerialNumber: String?,
    override val isDfu: Boolean = false,
) : UsbProduct {
    override fun mountedDevice(): StateFlow<UsbDevice?> = mounted

    override fun infos(): UsbProductInfos? =
        mounted.value?.let { UsbProductInfos(it.descriptor().bcdDevice()) }

    override fun toString(): String = "UsbProduct(serial=$lockedSerialNumber, dfu=$isDfu)"
}
