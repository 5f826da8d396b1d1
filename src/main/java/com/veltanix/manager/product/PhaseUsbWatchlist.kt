/*
 * Holds two sets of USB product ids for vendor 241: every watched id, and the subset opened
 * through libusb. Both are built from product USB id declarations. They are passed to the USB
 * worker as hex command-line arguments, which fromWorkerArgs parses back.
 */
package com.veltanix.manager.product

import com.veltanix.sdk.usb.core.usbstandard.UsbDeviceDescriptor

/**
 * The USB product ids that are watched, and those of them that are opened through libusb.
 */
data class PhaseUsbWatchlist(
    private val watched: Set<Short>,
    private val openable: Set<Short>,
) {
    fun isPhaseDevice(descriptor: UsbDeviceDescriptor) =
        descriptor.idVendor() == 241.toShort() && descriptor.idProduct() in watched

    fun isLibUsbDriven(descriptor: UsbDeviceDescriptor) =
        descriptor.idVendor() == 241.toShort() && descriptor.idProduct() in openable

    /** The arguments passed to the USB worker. */
    fun toWorkerArgs(): List<String> = listOf(
        "--phase-usb-ids", toHexList(watched),
        "--phase-usb-openable", toHexList(openable),
    )

    override fun toString(): String =
        "PhaseUsbWatchlist(watched=${toHexList(watched)}, openable=${toHexList(openable)})"

    companion object {
        fun of(ids: List<ProductUsbIds>): PhaseUsbWatchlist {
            // Normal and DFU ids are merged into linked sets that keep declaration order and drop
            // duplicates, so ids 0x0010 and 0x0011 always format as "0010,0011".
            val all = ids
                .flatMapTo(linkedSetOf<Short>()) { it.productIds + it.dfuProductIds }
            // A product that is not libusb-driven still lands in watched but never in openable.
            val libUsb = ids
                .filter { it.isLibUsbDriven }
                .flatMapTo(linkedSetOf<Short>()) { it.productIds + it.dfuProductIds }
            return PhaseUsbWatchlist(all, libUsb)
        }

        /** Inverse of [toWorkerArgs]. */
        fun fromWorkerArgs(args: List<String>): PhaseUsbWatchlist = PhaseUsbWatchlist(
            watched = hexSetAfter(args, "--phase-usb-ids"),
            openable = hexSetAfter(args, "--phase-usb-openable"),
        )
    }
}
